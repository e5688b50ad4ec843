/* Stand-in for the ad SDK's BaseBannerAdapter (not available here): base of the banner adapters.
 * It keeps what init hands it; its notify* methods tell the listener (nobody after it is cleared). */
package com.telveza.ads.ad.mediation;

import android.content.Context;
import android.view.View;

import com.telveza.ads.ad.models.Ad;

public abstract class BaseBannerAdapter {
    protected Context context;
    protected MediationConfig config;
    protected MediationListener listener;

    private boolean loading;

    public void init(Context context, MediationConfig config, MediationListener listener) {
        this.context = context;
        this.config = config;
        this.listener = listener;
    }

    public abstract void load();

    public abstract View getView();

    public abstract void destroy(MediationListener listener);

    protected MediationConfig getConfig() {
        return config;
    }

    protected Ad getAd() {
        return config == null ? null : config.getAd();
    }

    /** Marks a load in progress; nobody is told. */
    protected void setLoading(boolean loading) {
        this.loading = loading;
    }

    protected void notifyLoadStarted() {
        setLoading(true);
        tell("loadStarted");
    }

    protected void notifyLoaded() {
        setLoading(false);
        tell("loaded");
    }

    protected void notifyFailed() {
        setLoading(false);
        if (listener != null) {
            listener.onAdReceiveFailed(this);
        }
    }

    private void tell(String event) {
        if (listener != null) {
            listener.onAdEvent(this, event);
        }
    }
}
