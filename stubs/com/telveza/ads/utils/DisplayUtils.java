/* Stand-in for the ad SDK's DisplayUtils (not available here): dp to pixels for the context's
 * display. */
package com.telveza.ads.utils;

import android.content.Context;

public class DisplayUtils {
    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
