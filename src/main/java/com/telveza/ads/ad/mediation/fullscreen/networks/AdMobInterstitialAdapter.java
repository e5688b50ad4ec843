/*
 * Adapts an AdMob InterstitialAd to the mediation flow and makes every SDK call on the UI thread
 * of the Activity passed to configure. Two flags coordinate the steps. loadRequested tells the
 * listener whether a failure belongs to a load or to a show. canConfigure turns configure into a
 * no-op from preloadAd until showAd, so a pending load keeps its ad object and listener. The
 * expected order is configure, then preloadAd, then showAd.
 */
package com.telveza.ads.ad.mediation.fullscreen.networks;

import android.app.Activity;
import android.content.Context;

import com.AnalyticsUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.telveza.ads.ad.mediation.AdCallback;
import com.telveza.ads.ad.mediation.AdRequest;
import com.telveza.ads.ad.mediation.BaseNetworkAdapter;
import com.telveza.ads.utils.AdRequestBuilder;

public class AdMobInterstitialAdapter extends BaseNetworkAdapter {

    private InterstitialAd interstitialAd;
    /**
     * Starts true, so a failure before any showAd is reported as a load failure.
     */
    private boolean loadRequested = true;
    /**
     * preloadAd clears it and showAd sets it again; while it is false, configure returns at once.
     */
    private boolean canConfigure = true;
    private Context context;

    @Override
    public void configure(final Context context, final AdRequest adRequest, AdCallback callback) {
        if (canConfigure) {
            super.configure(context, adRequest, callback);

            this.context = context;

            // The cast needs an Activity context. A ClassCastException or any other error is
            // caught below and only printed, which leaves the ad object as it was.
            try {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The ad object is built inside the runnable. If configure ran off the UI
                        // thread, the field is set only when the UI thread gets to this, and a
                        // preloadAd before then sees null and starts no load.
                        interstitialAd = new InterstitialAd(context);
                        interstitialAd.setAdUnitId(adRequest.getNetwork().getKey(0));
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                // Before showAd, a failure is a load failure carrying the error
                                // code, for example "Admob load error code: 3". After showAd has
                                // cleared loadRequested, it is a show failure.
                                if (loadRequested) {
                                    notifyLoadFailed("Admob load error code: " + errorCode);
                                } else {
                                    notifyShowFailed();
                                }
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                                // Leaving the application from the ad is counted as a click in
                                // analytics.
                                AnalyticsUtils.forceSendClick(getRequest(), getContext(), "vast");

                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();

                                notifyShown();
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                // A load that finishes after showAd is not reported, because
                                // loadRequested is false by then.
                                if (loadRequested) {
                                    notifyLoaded();
                                }
                            }
                        });
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void preloadAd() {
        loadRequested = true;
        canConfigure = false;
        // Without an ad object or a context from configure, preloadAd only updates the flags.
        if (interstitialAd != null) {
            try {
                if (context != null) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The request is tracked first, then the load uses SDK request options
                            // built from the same parameters.
                            AnalyticsUtils.forceSendRequest(AdMobInterstitialAdapter.this, getRequest().getParameters(), getContext(), "vast");
                            interstitialAd.loadAd(AdRequestBuilder.build(getRequest().getParameters(), context));
                        }
                    });
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showAd() {
        // The flags are set before the runnable is posted, so any failure event from here on
        // counts as a show failure, and the next configure may build a fresh ad object.
        loadRequested = false;
        canConfigure = true;
        if (interstitialAd != null) {
            try {
                if (context != null) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a fully loaded ad is shown.
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
