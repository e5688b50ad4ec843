/*
 * Adapts an AdColony interstitial zone to the mediation flow. configure starts the SDK with the
 * app and zone ids, and preloadAd requests a fill through the shared listener. The listener stores
 * the filled ad and reports load, show and click events. showAd plays the stored ad once. Between
 * a fill and the next show, the interstitial field holds at most one ad.
 */
package com.telveza.ads.ad.mediation.fullscreen.networks;

import android.app.Activity;
import android.content.Context;

import com.AnalyticsUtils;
import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.telveza.ads.ad.mediation.AdCallback;
import com.telveza.ads.ad.mediation.AdRequest;
import com.telveza.ads.ad.mediation.BaseNetworkAdapter;

public class AdColonyInterstitialAdapter extends BaseNetworkAdapter {

    private AdColonyInterstitial interstitial;
    private String zoneId;
    /**
     * One listener instance serves every request, so each new fill replaces the stored
     * interstitial.
     */
    private AdColonyInterstitialListener interstitialListener = new AdColonyInterstitialListener() {
        @Override
        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
            notifyLoaded();
            interstitial = adColonyInterstitial;
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            // No fill for the zone is reported as a load failure with a fixed message.
            notifyLoadFailed("onRequestNotFilled");
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            // The ad opening counts as the shown event.
            notifyShown();
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            AnalyticsUtils.forceSendClick(getRequest(), getContext(), "vast");
        }
    };

    @Override
    public void configure(Context context, AdRequest adRequest, AdCallback callback) {
        super.configure(context, adRequest, callback);

        // first key is the app id, second the zone id
        String[] keys = getNetwork().getKeys().toArray(new String[getNetwork().getKeys().size()]);
        // zoneId is saved as a side effect of this call, and preloadAd needs it.
        AdColony.configure((Activity)context, keys[0], zoneId = keys[1]);
    }

    @Override
    public void preloadAd() {
        AdColony.requestInterstitial(zoneId, interstitialListener);
        // The request is tracked for analytics as "vast" right after it is sent.
        AnalyticsUtils.forceSendRequest(this, getRequest().getParameters(), getContext(), "vast");
    }

    @Override
    public void showAd() {
        // A null interstitial means no fill has arrived since the last show, so a show failure is
        // reported instead of playing.
        if (interstitial == null) {
            notifyShowFailed();
        } else {
            interstitial.show();
            // Clearing the reference lets each filled ad play once, so another preloadAd is needed
            // before the next show.
            interstitial = null;
        }
    }
}
