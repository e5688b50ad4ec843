/*
 * Adapts Vungle to the interstitial mediation flow, using the ad's first key as the app id and its
 * second key as the placement. init starts the SDK with the application context if it is not yet
 * initialized; its init callbacks never notify the listener. load posts loadRunnable, which polls
 * every 500 ms until the SDK is initialized. It then reports loaded if the placement can already
 * play, or requests the placement with loadCallback. show plays the placement only when it can
 * play, and reports shown on start, a click when the call to action was used, and a failure on a
 * play error.
 */
package com.telveza.ads.ad.mediation.interstitial;

import android.content.Context;
import android.os.Handler;

import com.AnalyticsUtils;
import com.telveza.ads.ad.mediation.BaseInterstitialAdapter;
import com.telveza.ads.ad.mediation.MediationConfig;
import com.telveza.ads.ad.mediation.MediationListener;
import com.telveza.ads.utils.D;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public class VungleInterstitialAdapter extends BaseInterstitialAdapter {

    /**
     * new Handler() binds to the looper of the thread that builds the adapter, so that thread must
     * have one, and loadRunnable runs there.
     */
    private final Handler handler = new Handler();

    /**
     * Shared by every load. Each SDK load result becomes either a loaded notification or a load
     * failure carrying the throwable's text.
     */
    private final LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            notifyLoaded();
            D.log("Vungle", "onAdLoad " + id);
        }

        @Override
        public void onError(String id, Throwable throwable) {

            notifyLoadFailed(throwable.toString());

            D.log("Vungle", "onError " + id);
            D.log("Vungle", new Object[]{throwable});

        }
    };

    @Override
    public void init(Context context, MediationConfig config, MediationListener listener) {
        super.init(context, config, listener);
        // Only an init that finds the SDK uninitialized starts it; later inits skip this block.
        if (!Vungle.isInitialized()) {

            Vungle.init(getConfig().getAd().getKey(0), context.getApplicationContext(), new InitCallback() {

                @Override
                public void onSuccess() {

                    D.log("Vungle", "init onSuccess");

                }

                @Override
                public void onError(Throwable throwable) {

                    D.log("Vungle", "init onError");

                    D.log("Vungle", new Object[]{throwable});

                }

                @Override
                public void onAutoCacheAdAvailable(String id) {

                    D.log("Vungle", "init onAutoCacheAdAvailable " + id);
                }
            });

        }
    }

    @Override
    public void load() {
        // Posting rather than running directly defers the check until the handler's thread is
        // free, even when the SDK is already initialized.
        handler.post(loadRunnable);
    }

    @Override
    public void show() {
        // If the placement cannot play, show returns without notifying the listener.
        if (Vungle.canPlayAd(getConfig().getAd().getKey(1))) {
            Vungle.playAd(getConfig().getAd().getKey(1), new AdConfig(), new PlayAdCallback() {
                @Override
                public void onAdStart(String id) {

                    D.log("Vungle", "playAd onAdStart " + id);

                    notifyShown();
                }

                @Override
                public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {

                    D.log("Vungle", "playAd onAdEnd " + id + " b = " + completed + " b1 = " + isCTAClicked);

                    // Only a call-to-action click is reported. A completed view with no click
                    // sends nothing.
                    if (isCTAClicked) {

                        AnalyticsUtils.forceSendClick(getConfig(), getContext(), "ir_game");
                    }
                }

                @Override
                public void onError(String id, Throwable throwable) {

                    D.log("Vungle", "playAd onError " + id);

                    D.log("Vungle", new Object[]{throwable});

                    notifyFailed();
                }
            });
        }
    }

    // Waits for the SDK to finish initializing, then reports a cached ad or starts loading one
    private final Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            if (!Vungle.isInitialized()) {
                // Reposts itself every 500 ms until init completes. For example, if init finishes
                // 1.2 s after load, the fourth run, at about 1.5 s, sees it done.
                handler.postDelayed(this, 500);
            } else {
                if (Vungle.canPlayAd(getConfig().getAd().getKey(1))) {
                    notifyLoaded();
                } else {
                    Vungle.loadAd(getConfig().getAd().getKey(1), loadCallback);
                    // notifyLoadStarted comes after loadAd here. In the cached case above, loaded
                    // is reported with no start notification.
                    notifyLoadStarted();
                }
            }
        }
    };
}
