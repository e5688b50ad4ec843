/* Stand-in for the ad SDK's BaseInterstitialAdapter (not available here): base of the
 * interstitial adapters. It keeps what init hands it until destroy; its notify* methods tell the
 * listener (which the SDK makes its AdControl too). */
package com.telveza.ads.ad.mediation;

import android.app.Activity;
import android.content.Context;

import com.telveza.ads.ad.models.Ad;

public abstract class BaseInterstitialAdapter {
    private Context context;
    private MediationConfig config;
    private MediationListener listener;

    public void init(Context context, MediationConfig config, MediationListener listener) {
        this.context = context;
        this.config = config;
        this.listener = listener;
    }

    public abstract void load();

    public abstract void show();

    /** Stops telling the listener anything. */
    public void destroy(MediationListener listener) {
        this.listener = null;
    }

    protected MediationConfig getConfig() {
        return config;
    }

    protected Ad getAd() {
        return config == null ? null : config.getAd();
    }

    protected MediationListener getListener() {
        return listener;
    }

    protected Context getContext() {
        return context;
    }

    /** The context given to init when it is an Activity, else null. */
    protected Activity getActivity() {
        return context instanceof Activity ? (Activity) context : null;
    }

    protected void notifyLoadStarted() {
        tell("loadStarted");
    }

    protected void notifyLoaded() {
        tell("loaded");
    }

    protected void notifyFailed() {
        tell("failed");
    }

    protected void notifyLoadFailed(String message) {
        tell("loadFailed: " + message);
    }

    protected void notifyShown() {
        tell("shown");
    }

    private void tell(String event) {
        if (listener != null) {
            listener.onAdEvent(this, event);
        }
    }
}
