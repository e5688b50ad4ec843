/* Stand-in for the ad SDK's AdControl (not available here): the handle an ad listener is given;
 * the mediation adapters report a reward through it. */
package com.telveza.ads.ad.mediation;

public interface AdControl {
    void notifyReward(boolean rewarded);
}
