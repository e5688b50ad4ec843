/* Stand-in for AdColony's AdColony (the SDK is not available here): it answers a request as the
 * network would, a moment later on the main Looper, and draws nothing.
 * Fill rule: a zone id that is null, empty or "no-fill" gets no fill (onRequestNotFilled); any
 * other zone fills (onRequestFilled with an AdColonyInterstitial). */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AdColony {
    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        return true;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(zoneId) || "no-fill".equals(zoneId)) {
                    listener.onRequestNotFilled(new AdColonyZone());
                } else {
                    listener.onRequestFilled(new AdColonyInterstitial(listener));
                }
            }
        });
        return true;
    }
}
