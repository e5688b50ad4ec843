/*
 * Adapts Chartboost to the mediation flow using the "Default" location. configure passes the
 * Activity and the first two network keys to the SDK and then passes an anonymous subclass whose
 * overrides report shown, loaded, load failure and click. preloadAd tracks the request and then
 * calls the SDK with the location. showAd reports a show failure when Chartboost.a("Default")
 * returns false.
 */
package com.telveza.ads.ad.mediation.fullscreen.networks;

import android.app.Activity;
import android.content.Context;

import com.AnalyticsUtils;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Model.CBError;
import com.telveza.ads.ad.mediation.AdCallback;
import com.telveza.ads.ad.mediation.AdRequest;
import com.telveza.ads.ad.mediation.BaseNetworkAdapter;

public class ChartboostAdapter extends BaseNetworkAdapter {

    @Override
    public void configure(Context context, AdRequest adRequest, AdCallback callback) {
        // The context must be an Activity; any other Context type throws ClassCastException here.
        Activity activity = (Activity) context;
        Chartboost.a(activity, adRequest.getNetwork().getKey(0), adRequest.getNetwork().getKey(1));
        Chartboost.a(activity);
        super.configure(context, adRequest, callback);
        Chartboost.a(new com.chartboost.sdk.b() {
            @Override
            public void u(String location) {
                notifyShown();
            }

            @Override
            public void q(String location) {
                notifyLoaded();
            }

            @Override
            public void c(String location, CBError.CBImpressionError cbImpressionError) {
                // The load failure message is the enum constant name of the impression error.
                notifyLoadFailed(cbImpressionError.name());
            }

            @Override
            public void t(String location) {
                // Clicks are sent to analytics with the "vr_game" format.
                AnalyticsUtils.forceSendClick(getRequest(), getContext(), "vr_game");
            }
        });
    }

    @Override
    public void preloadAd() {
        trackRequest();
        Chartboost.b("Default");
    }

    @Override
    public void showAd() {
        if (Chartboost.a("Default")) {
            Chartboost.c("Default");
        } else {
            notifyShowFailed();
        }
    }
}
