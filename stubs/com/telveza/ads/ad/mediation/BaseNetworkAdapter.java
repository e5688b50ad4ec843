/* Stand-in for the ad SDK's BaseNetworkAdapter (not available here): base of the full-screen
 * network adapters. It keeps what configure hands it until destroy; its notify* methods tell the
 * callback (which the SDK makes its AdControl too). */
package com.telveza.ads.ad.mediation;

import android.content.Context;

import com.AnalyticsUtils;
import com.telveza.ads.ad.models.Ad;

public abstract class BaseNetworkAdapter {
    private Context context;
    private AdRequest request;
    private AdCallback callback;

    public void configure(Context context, AdRequest request, AdCallback callback) {
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    public abstract void preloadAd();

    public abstract void showAd();

    /** Stops telling the callback anything. */
    public void destroy(AdCallback callback) {
        this.callback = null;
    }

    protected AdRequest getRequest() {
        return request;
    }

    protected Ad getNetwork() {
        return request == null ? null : request.getNetwork();
    }

    protected Context getContext() {
        return context;
    }

    protected AdCallback getCallback() {
        return callback;
    }

    /** Sends the "vast" request event, as the AdColony, AdMob and Vungle adapters do inline. */
    protected void trackRequest() {
        AnalyticsUtils.forceSendRequest(this, request.getParameters(), context, "vast");
    }

    protected void notifyLoaded() {
        tell("loaded");
    }

    protected void notifyLoadFailed(String message) {
        tell("loadFailed: " + message);
    }

    protected void notifyShown() {
        tell("shown");
    }

    protected void notifyShowFailed() {
        tell("showFailed");
    }

    private void tell(String event) {
        if (callback != null) {
            callback.onAdEvent(this, event);
        }
    }
}
