/* Stand-in for the ad SDK's AdCallback (not available here): how full-screen adapters
 * (configure/preloadAd/showAd generation) and AdAdapter tell the SDK what happened. */
package com.telveza.ads.ad.mediation;

public interface AdCallback {
    /**
     * Every notify* of BaseNetworkAdapter and AdAdapter: event is "loaded", "failed",
     * "loadFailed: " + message, "shown" or "showFailed".
     * (Not among the members the adapters call: it is the way the base classes reach the host.)
     */
    void onAdEvent(Object adapter, String event);
}
