/* Stand-in for AppTracker's AppTracker (the SDK is not available here): it answers as the network
 * would, a moment later on the main Looper, and draws nothing; age range and gender are kept, not
 * sent. A cached placement shows once: loadModule tells onModuleLoaded then onModuleClosed; for a
 * placement not cached it tells onModuleFailed(..., false). destroyModule drops what is cached.
 * Fill rule: the app key given to startSession decides: null, empty or "no-fill" gets no fill
 * (onModuleFailed(placement, "No fill", true)); any other key fills (onModuleCached). */
package com.apptracker.android.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.apptracker.android.listener.AppModuleListener;

import java.util.HashSet;
import java.util.Set;

public class AppTracker {
    private static String ageRange;
    private static String gender;
    private static AppModuleListener listener;
    private static String appKey;
    private static final Set<String> cached = new HashSet<String>();

    public static void setAgeRange(String range) { ageRange = range; }

    public static void setGender(String gender) { AppTracker.gender = gender; }

    public static void setModuleListener(AppModuleListener listener) { AppTracker.listener = listener; }

    public static void startSession(Context context, String appKey) { AppTracker.appKey = appKey; }

    public static void loadModuleToCache(Context context, final String placement) {
        final boolean fill = !TextUtils.isEmpty(appKey) && !"no-fill".equals(appKey);
        post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    cached.add(placement);
                    listener.onModuleCached(placement);
                } else {
                    listener.onModuleFailed(placement, "No fill", true);
                }
            }
        });
    }

    public static boolean isAdReady(String placement) {
        return cached.contains(placement);
    }

    public static void loadModule(Context context, final String placement) {
        post(new Runnable() {
            @Override
            public void run() {
                if (cached.remove(placement)) {
                    listener.onModuleLoaded(placement);
                    listener.onModuleClosed(placement, true);
                } else {
                    listener.onModuleFailed(placement, "Not cached", false);
                }
            }
        });
    }

    public static void destroyModule() {
        cached.clear();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
