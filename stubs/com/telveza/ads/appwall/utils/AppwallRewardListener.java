/* Stand-in for the ad SDK's app-wall reward listener (not available here): told the coins a user
 * earned. No app wall exists here, so nothing ever calls it. */
package com.telveza.ads.appwall.utils;

public interface AppwallRewardListener {
    void onReward(int coins);
}
