/* Stand-in for Unity Ads' UnityAds (the SDK is not available here), as the adapter uses it: the
 * prime flag and the two placement ids are the adapter's own state kept here. It answers as the
 * network would, a moment later on the main Looper, and draws nothing; the listener is the one
 * given to the last initialize.
 * Fill rule: the game id given to initialize decides: null, empty or "no-fill" gets no fill
 * (onUnityAdsError(INITIALIZE_FAILED, "No fill")); any other id makes the SDK ready and reports
 * the placements "video" and "rewardedVideo" ready. show() of a ready placement tells
 * onUnityAdsStart then onUnityAdsFinish(COMPLETED); of any other, onUnityAdsError(SHOW_ERROR). */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class UnityAds {
    public enum FinishState { COMPLETED }

    public enum UnityAdsError { INITIALIZE_FAILED, SHOW_ERROR }

    public static boolean isPrime;
    public static String interstitialPlacementId;
    public static String incentivizedPlacementId;

    private static IUnityAdsListener listener;
    private static boolean ready;

    public static boolean isReady() {
        return ready;
    }

    public static void initialize(Activity activity, final String gameId, IUnityAdsListener listener) {
        UnityAds.listener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(gameId) || "no-fill".equals(gameId)) {
                    UnityAds.listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "No fill");
                    return;
                }
                ready = true;
                UnityAds.listener.onUnityAdsReady("video");
                UnityAds.listener.onUnityAdsReady("rewardedVideo");
            }
        });
    }

    public static void show(Activity activity, final String placementId) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!ready || !("video".equals(placementId) || "rewardedVideo".equals(placementId))) {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement not ready: " + placementId);
                    return;
                }
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }

    /**
     * Ignores the flag. The real Unity Ads SDK switches its debug logging on or off here.
     */
    public static void setDebugMode(boolean debug) {}

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
