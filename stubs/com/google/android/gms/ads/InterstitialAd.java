/* Stand-in for Google Mobile Ads' InterstitialAd (the SDK is not available here): answers as the
 * network would, a moment later on the main Looper, and draws nothing. show() of a loaded ad tells
 * onAdOpened then onAdClosed; show() of an ad not loaded does nothing.
 * Fill rule: an ad unit id that is null, empty or "no-fill" gets no fill (onAdFailedToLoad(3), 3
 * being AdMob's no-fill code); any other id fills (onAdLoaded). */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    /**
     * Loads with no ad unit id set; Google's InterstitialAd throws IllegalStateException then.
     */
    public void loadAd(AdRequest request) {
        final boolean fill = !TextUtils.isEmpty(adUnitId) && !"no-fill".equals(adUnitId);
        post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (fill) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(3);
                }
            }
        });
    }

    public boolean isLoaded() { return loaded; }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
