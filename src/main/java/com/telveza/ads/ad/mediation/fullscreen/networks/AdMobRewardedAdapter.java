/*
 * Adapts AdMob's rewarded video ad to the mediation flow. On the Activity's UI thread, configure
 * takes the SDK's rewarded video instance, saves the ad unit id and installs a listener. The
 * listener maps SDK events to the base class notifications and passes the reward to the callback.
 * preloadAd then loads with the saved unit id, and showAd plays the ad if it has loaded.
 * loadRequested, set by preloadAd and cleared by showAd, decides whether a failure is a load
 * failure or a show failure.
 */
package com.telveza.ads.ad.mediation.fullscreen.networks;

import android.app.Activity;
import android.content.Context;

import com.AnalyticsUtils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.telveza.ads.ad.mediation.AdCallback;
import com.telveza.ads.ad.mediation.AdControl;
import com.telveza.ads.ad.mediation.AdRequest;
import com.telveza.ads.ad.mediation.BaseNetworkAdapter;
import com.telveza.ads.utils.AdLog;
import com.telveza.ads.utils.AdRequestBuilder;

public class AdMobRewardedAdapter extends BaseNetworkAdapter {

    private RewardedVideoAd rewardedVideoAd;
    /**
     * Network key 0, saved by configure and passed to loadAd by preloadAd.
     */
    private String adUnitId;
    private boolean loadRequested = true;
    private boolean canConfigure = true;
    private Context context;


    @Override
    public void configure(final Context context, final AdRequest adRequest, final AdCallback callback) {
        // Skipped while canConfigure is false, that is after preloadAd and before showAd. This keeps
        // a pending load from getting a new listener and request.
        if (canConfigure) {
            super.configure(context, adRequest, callback);

            this.context = context;

            // All SDK setup runs on the UI thread. A non-Activity context makes the cast throw;
            // the exception is logged, and the previous instance and unit id stay in place.
            try {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
                        adUnitId = adRequest.getNetwork().getKey(0);
                        // Setting the listener replaces any listener set earlier on the same
                        // instance, so the most recent configure's callback gets the events.
                        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                            @Override
                            public void onRewardedVideoAdLoaded() {
                                // A load that completes after showAd is dropped, because only a
                                // pending preload should report loaded.
                                if (loadRequested) {
                                    notifyLoaded();
                                }
                            }

                            @Override
                            public void onRewardedVideoAdOpened() {

                            }

                            @Override
                            public void onRewardedVideoStarted() {
                                // The start of playback, not the opening, is reported as the shown
                                // event.
                                notifyShown();
                            }

                            @Override
                            public void onRewardedVideoAdClosed() {

                            }

                            @Override
                            public void onRewarded(RewardItem rewardItem) {
                                // A non-null reward item is passed on as a granted reward. This
                                // requires the callback from configure to be an AdControl, or the
                                // cast throws.
                                if (rewardItem != null) {
                                    ((AdControl) callback).notifyReward(true);
                                }
                            }

                            @Override
                            public void onRewardedVideoAdLeftApplication() {
                                // Leaving the application from the ad counts as a click in
                                // analytics.
                                AnalyticsUtils.forceSendClick(getRequest(), getContext(), "vast");
                            }

                            @Override
                            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                                // While a preload is pending the error code goes into a load
                                // failure message; after showAd it becomes a show failure.
                                if (loadRequested) {
                                    notifyLoadFailed("Admob load error code: " + errorCode);
                                } else {
                                    notifyShowFailed();
                                }
                            }

                            @Override
                            public void onRewardedVideoCompleted() {

                            }
                        });
                    }
                });
            } catch (Throwable e) {
                AdLog.logException("adapter", e);
            }
        }
    }

    @Override
    public void preloadAd() {
        loadRequested = true;
        canConfigure = false;
        // If configure has not yet set the instance or the context, preloadAd only updates the
        // flags.
        if (rewardedVideoAd != null) {
            try {
                if (context != null) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AnalyticsUtils.forceSendRequest(AdMobRewardedAdapter.this, getRequest().getParameters(), getContext(), "vast");
                            // The request is tracked, then the load uses the unit id saved by
                            // configure and options built from the request parameters.
                            rewardedVideoAd.loadAd(adUnitId, AdRequestBuilder.build(getRequest().getParameters(), context));
                        }
                    });
                }
            } catch (Throwable e) {
                AdLog.logException("adapter", e);
            }
        }
    }

    @Override
    public void showAd() {
        // Set before the show is posted, so later failure events count as show failures and the
        // next configure is allowed to run.
        loadRequested = false;
        canConfigure = true;
        if (rewardedVideoAd != null) {
            try {
                if (context != null) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only an ad that has finished loading is shown.
                            if (rewardedVideoAd.isLoaded()) {
                                rewardedVideoAd.show();
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                AdLog.logException("adapter", e);
            }
        }
    }
}
