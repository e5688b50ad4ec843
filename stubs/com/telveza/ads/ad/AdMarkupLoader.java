/* Stand-in for the ad SDK's AdMarkupLoader (not available here), which asks the SDK's own server
 * for HTML ad markup. No server is used: the markup is built locally.
 * Fill rule: an ad whose first key is null, empty or "no-fill" (or no ad at all) gets no fill,
 * thrown as an Exception("No fill"); any other gets a small HTML block naming the type. */
package com.telveza.ads.ad;

import android.content.Context;
import android.text.TextUtils;

import com.telveza.ads.ad.models.Ad;

public class AdMarkupLoader {
    public static String load(Ad ad, AdParameters params, String type, Context context) throws Exception {
        String key = ad == null ? null : ad.getKey(0);
        if (TextUtils.isEmpty(key) || "no-fill".equals(key)) {
            throw new Exception("No fill");
        }
        return "<div class=\"ad " + type + "\" data-key=\"" + key + "\"></div>";
    }
}
