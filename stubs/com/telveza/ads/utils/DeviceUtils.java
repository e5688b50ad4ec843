/* Stand-in for the ad SDK's DeviceUtils (not available here): ad sizes in dp worked out from the
 * display metrics of the given context. */
package com.telveza.ads.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.telveza.ads.ad.AdSize;

public class DeviceUtils {

    /** Full display width, 90 dp high on screens at least 728 dp wide, else 50 dp. */
    public static AdSize getAdSizeBanner(Context context) {
        int width = widthDp(context);
        return new AdSize(width, width >= 728 ? 90 : 50);
    }

    /** 320x480 dp in portrait, 480x320 dp in landscape. */
    public static AdSize getAdSizeIntestitial(Context context) {
        return heightDp(context) >= widthDp(context) ? new AdSize(320, 480) : new AdSize(480, 320);
    }

    /** The whole display in dp. */
    public static AdSize getFullScreenSize(Context context) {
        return new AdSize(widthDp(context), heightDp(context));
    }

    private static int widthDp(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        return Math.round(m.widthPixels / m.density);
    }

    private static int heightDp(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        return Math.round(m.heightPixels / m.density);
    }
}
