/* Stand-in for the ad SDK's AdAdapter (not available here): base of the configure/loadAd banner
 * adapters (the Facebook rectangle). It keeps what configure hands it; notifyLoaded/notifyFailed
 * tell the callback. */
package com.telveza.ads.ad.mediation;

import android.content.Context;
import android.view.View;

public abstract class AdAdapter {
    private AdRequest request;
    private AdCallback callback;

    public void configure(Context context, AdRequest request, AdCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    public abstract void loadAd();

    public abstract View getView();

    public abstract void destroy(AdCallback callback);

    protected AdRequest getRequest() {
        return request;
    }

    protected void notifyLoaded() {
        tell("loaded");
    }

    protected void notifyFailed() {
        tell("failed");
    }

    private void tell(String event) {
        if (callback != null) {
            callback.onAdEvent(this, event);
        }
    }
}
