/*
 * Adapts the Vungle SDK to the mediation flow. Network key 0 is passed to init, and key 1 is the
 * placement used for loading and playing. configure starts initialization only when the SDK
 * reports it is not initialized. preloadAd posts loadRunnable, which polls until the SDK is ready
 * and then either reports a playable ad or starts a load that reports through loadCallback. showAd
 * plays the placement when it can, and destroy removes any pending poll.
 */
package com.telveza.ads.ad.mediation.fullscreen.networks;

import android.content.Context;
import android.os.Handler;

import com.AnalyticsUtils;
import com.telveza.ads.ad.mediation.AdCallback;
import com.telveza.ads.ad.mediation.AdRequest;
import com.telveza.ads.ad.mediation.BaseNetworkAdapter;
import com.telveza.ads.utils.AdLog;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public class VungleAdapter extends BaseNetworkAdapter {

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * adapter, so that thread must have a Looper, and loadRunnable runs on it.
     */
    private final Handler handler = new Handler();
    /**
     * Shared by every load. Success reports loaded, and an error reports a load failure with the
     * cause's string form before logging it.
     */
    private final LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            notifyLoaded();
            AdLog.debug("Vungle", "onAdLoad " + id);
        }

        @Override
        public void onError(String id, Throwable cause) {
            notifyLoadFailed(cause.toString());

            AdLog.debug("Vungle", "onError " + id);
            AdLog.dump("Vungle", new Object[]{cause});
        }
    };

    // waits for the SDK to finish initializing before loading
    private final Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            if (!Vungle.isInitialized()) {
                // Until initialization finishes, the runnable re-posts itself every 500 ms, and
                // only destroy removes it.
                handler.postDelayed(this, 500);
                return;
            }
            // An ad already playable for the placement is reported at once, with no new load and
            // no request tracking.
            if (Vungle.canPlayAd(getRequest().getNetwork().getKey(1))) {
                notifyLoaded();
            } else {
                Vungle.loadAd(getRequest().getNetwork().getKey(1), loadCallback);
                AnalyticsUtils.forceSendRequest(VungleAdapter.this, getRequest().getParameters(), getContext(), "vast");
            }
        }
    };

    @Override
    public void configure(Context context, AdRequest adRequest, AdCallback callback) {
        super.configure(context, adRequest, callback);

        // When the SDK is already initialized this is skipped. The init callback only logs, so
        // loading waits on loadRunnable's polling rather than on onSuccess.
        if (!Vungle.isInitialized()) {
            Vungle.init(
                    getRequest().getNetwork().getKey(0),
                    context.getApplicationContext(),
                    new InitCallback() {
                        @Override
                        public void onSuccess() {
                            AdLog.debug("Vungle", "init onSuccess");
                        }

                        @Override
                        public void onError(Throwable cause) {
                            AdLog.debug("Vungle", "init onError");
                            AdLog.dump("Vungle", new Object[]{cause});
                        }

                        @Override
                        public void onAutoCacheAdAvailable(String id) {
                            AdLog.debug("Vungle", "init onAutoCacheAdAvailable " + id);
                        }
                    });
        }
    }

    @Override
    public void preloadAd() {
        handler.post(loadRunnable);
    }

    @Override
    public void showAd() {
        // The placement is played only if the SDK has an ad ready for it, using a default
        // AdConfig.
        if (Vungle.canPlayAd(getRequest().getNetwork().getKey(1))) {
            Vungle.playAd(getRequest().getNetwork().getKey(1), new AdConfig(), new PlayAdCallback() {
                @Override
                public void onAdStart(String id) {
                    AdLog.debug("Vungle", "playAd onAdStart " + id);
                    notifyShown();
                }

                @Override
                public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                    AdLog.debug("Vungle", "playAd onAdEnd " + id + " b = " + completed + " b1 = " + isCTAClicked);
                    // Only a call-to-action click counts as a click, and it is sent when the ad
                    // ends.
                    if (isCTAClicked) {
                        AnalyticsUtils.forceSendClick(getRequest(), getContext(), "vast");
                    }
                }

                @Override
                public void onError(String id, Throwable cause) {
                    AdLog.debug("Vungle", "playAd onError " + id);
                    AdLog.dump("Vungle", new Object[]{cause});
                    notifyShowFailed();
                }
            });
        }
    }

    @Override
    public void destroy(AdCallback callback) {
        // The pending poll is removed first, so it cannot start a load after the adapter is
        // destroyed.
        handler.removeCallbacks(loadRunnable);
        super.destroy(callback);
    }
}
