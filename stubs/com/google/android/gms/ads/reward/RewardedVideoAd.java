/* Stand-in for Google Mobile Ads' RewardedVideoAd (the SDK is not available here); the one
 * instance comes from MobileAds, which says how it answers. */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);
    void loadAd(String adUnitId, AdRequest request);
    boolean isLoaded();
    void show();
}
