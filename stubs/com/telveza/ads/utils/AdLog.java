/* Stand-in for the ad SDK's AdLog (not available here): writes to logcat under the given tag. */
package com.telveza.ads.utils;

import android.util.Log;

import java.util.Arrays;

public class AdLog {
    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void dump(String tag, Object[] values) {
        Log.d(tag, Arrays.toString(values));
    }

    public static void logException(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error), error);
    }
}
