/* Stand-in for the ad SDK's MediationListener (not available here): how banner and interstitial
 * adapters (init/load/show generation) tell the SDK what happened. */
package com.telveza.ads.ad.mediation;

public interface MediationListener {
    /** A banner's load failed (BaseBannerAdapter.notifyFailed, or HtmlBannerAdapter directly). */
    void onAdReceiveFailed(BaseBannerAdapter adapter);

    /** A banner's markup is on screen (HtmlBannerAdapter). */
    void onAdShow(BaseBannerAdapter adapter);

    /**
     * Every other notify* of BaseBannerAdapter and BaseInterstitialAdapter: event is
     * "loadStarted", "loaded", "failed", "loadFailed: " + message, or "shown".
     * (Not among the members the adapters call: it is the way the base classes reach the host.)
     */
    void onAdEvent(Object adapter, String event);
}
