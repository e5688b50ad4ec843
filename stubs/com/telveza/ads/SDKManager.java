/* Stand-in for the ad SDK's SDKManager (not available here). There is no ad server, so no
 * interstitial or video ever fills: each create* call reports onAdFailedToLoad("no fill", null) to
 * its listener, posted to the main Looper. No reward is ever paid: the AppwallRewardListeners are
 * only kept in a list. getCountRunning keeps the SDK's own launch counter in SharedPreferences. */
package com.telveza.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.telveza.ads.ad.AdSize;
import com.telveza.ads.ad.mediation.AdControl;
import com.telveza.ads.appwall.utils.AppwallRewardListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SDKManager {
    private static final String TAG = "SDKManager";
    static final String NO_FILL = "no fill";
    private static final String PREFS = "telveza_ads_sdk";
    private static final String KEY_COUNT_RUNNING = "count_running";

    private static final List<AdParams> AD_TYPES = new CopyOnWriteArrayList<AdParams>();
    private static final List<AppwallRewardListener> REWARD_LISTENERS =
            new CopyOnWriteArrayList<AppwallRewardListener>();

    /** A placement the app registers: its key, a flag (the app passes false), and its size. */
    public static class AdParams {
        public final String key;
        public final boolean flag;
        public final AdSize size;

        public AdParams(String key, boolean flag, AdSize size) {
            this.key = key;
            this.flag = flag;
            this.size = size;
        }
    }

    /** Told how an ad load ended. No ad fills here, so only onAdFailedToLoad is ever called. */
    public abstract static class AdListener {
        public abstract void onAdLoaded(AdControl ad);

        public void onAdFailedToLoad(String message, AdControl ad) {
        }

        public void onGetReward(AdControl ad, boolean rewarded) {
        }
    }

    /**
     * Counts this run in the SDK's own SharedPreferences and returns the new count: 1 on the first
     * call, then 2, 3, ...
     */
    public static int getCountRunning(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int count = prefs.getInt(KEY_COUNT_RUNNING, 0) + 1;
        prefs.edit().putInt(KEY_COUNT_RUNNING, count).commit();
        return count;
    }

    /** Registers the placements; one registered again under the same key replaces the old one. */
    public static void addAdsType(List<AdParams> params, Activity activity) {
        for (AdParams p : params) {
            for (Iterator<AdParams> it = AD_TYPES.iterator(); it.hasNext(); ) {
                AdParams old = it.next();
                if (old.key == null ? p.key == null : old.key.equals(p.key)) {
                    AD_TYPES.remove(old);
                }
            }
            AD_TYPES.add(p);
            Log.i(TAG, "addAdsType " + p.key + " " + p.size);
        }
    }

    /** The registered placements (a copy). */
    public static void addRewardListener(AppwallRewardListener listener) {
        if (listener != null && !REWARD_LISTENERS.contains(listener)) {
            REWARD_LISTENERS.add(listener);
        }
    }

    public static void removeRewardListener(AppwallRewardListener listener) {
        REWARD_LISTENERS.remove(listener);
    }

    /** The registered reward listeners (a copy); nothing here ever calls them. */
    public static Interstitial createInterstitialAd(Activity activity, AdListener listener) {
        reportNoFill("interstitial", listener);
        return new Interstitial();
    }

    public static Video createVideoAd(Activity activity, AdListener listener) {
        reportNoFill("video", listener);
        return new Video();
    }

    private static void reportNoFill(final String kind, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, kind + ": " + NO_FILL);
                if (listener != null) {
                    listener.onAdFailedToLoad(NO_FILL, null);
                }
            }
        });
    }
}
