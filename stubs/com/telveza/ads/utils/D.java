/* Stand-in for the ad SDK's D debug logger (not available here): writes to logcat under the given
 * tag; debug mode is off. */
package com.telveza.ads.utils;

import android.util.Log;

import java.util.Arrays;

public class D {
    public static boolean isDebug() {
        return false;
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, Throwable error) {
        Log.d(tag, String.valueOf(error), error);
    }

    public static void log(String tag, Object[] values) {
        Log.d(tag, Arrays.toString(values));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
