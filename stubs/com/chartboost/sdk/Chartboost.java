/* Stand-in for Chartboost's Chartboost (the SDK is not available here; the names are the ones the
 * adapter calls): a(activity, appId, signature) starts with an app id, a(activity) is the
 * activity's onCreate, a(delegate) sets the delegate, b(location) caches an interstitial,
 * a(location) says whether one is cached, c(location) shows it. It answers as the network would,
 * a moment later on the main Looper, and draws nothing. A cached location shows once (u).
 * Fill rule: the app id decides: null, empty or "no-fill" gets no fill (c(location,
 * NO_AD_FOUND)); any other id fills (q(location)). */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static String appId;
    private static b delegate = new b();
    private static final Set<String> cached = new HashSet<String>();

    public static void a(Activity activity, String appId, String appSignature) {
        Chartboost.appId = appId;
    }

    public static void a(Activity activity) {}

    public static void a(b delegate) {
        Chartboost.delegate = delegate;
    }

    public static boolean a(String location) {
        return cached.contains(location);
    }

    public static void b(final String location) {
        final boolean fill = !TextUtils.isEmpty(appId) && !"no-fill".equals(appId);
        post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    cached.add(location);
                    delegate.q(location);
                } else {
                    cached.remove(location);
                    delegate.c(location, CBError.CBImpressionError.NO_AD_FOUND);
                }
            }
        });
    }

    public static void c(final String location) {
        post(new Runnable() {
            @Override
            public void run() {
                if (cached.remove(location)) {
                    delegate.u(location);
                } else {
                    delegate.c(location, CBError.CBImpressionError.NO_AD_FOUND);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
