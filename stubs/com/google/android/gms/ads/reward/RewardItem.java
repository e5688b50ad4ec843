/* Stand-in for Google Mobile Ads' RewardItem (the SDK is not available here): the reward a
 * rewarded video pays; its amount is not read here. */
package com.google.android.gms.ads.reward;

/**
 * Has no getType or getAmount, unlike Google Mobile Ads' RewardItem.
 */
public interface RewardItem {}
