/* Stand-in for Vungle's Vungle (the SDK is not available here): it answers as the network would, a
 * moment later on the main Looper, and draws nothing. init always succeeds (isInitialized turns
 * true when onSuccess is told). A loaded placement can play once: playAd tells onAdStart then
 * onAdEnd(completed, not clicked); playing a placement not loaded tells onError.
 * Fill rule: a placement id that is null, empty or "no-fill" gets no fill (loadAd's onError with
 * Exception("No fill")); any other placement fills (onAdLoad). */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    private static boolean initialized;
    private static final Set<String> loaded = new HashSet<String>();

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Ignores appId and context. The real SDK registers the app id with Vungle's servers and can
     * report onError, which this stub never does.
     */
    public static void init(String appId, Context context, final InitCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                callback.onSuccess();
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId) || "no-fill".equals(placementId)) {
                    callback.onError(placementId, new Exception("No fill"));
                    return;
                }
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static void playAd(final String placementId, AdConfig settings, final PlayAdCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!loaded.remove(placementId)) {
                    callback.onError(placementId, new Exception("Ad not loaded: " + placementId));
                    return;
                }
                callback.onAdStart(placementId);
                callback.onAdEnd(placementId, true, false);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
