/* Stand-in for the ad SDK's AdMarkupFetcher (not available here), which asks the SDK's server for
 * VAST video markup. No server is used: the markup is built locally.
 * Fill rule: a network whose first key is null, empty or "no-fill" (or no network at all) gets no
 * fill, thrown as an Exception("No fill"); any other gets an empty VAST document. */
package com.telveza.ads.ad;

import android.content.Context;
import android.text.TextUtils;

import com.telveza.ads.ad.models.Ad;

public class AdMarkupFetcher {
    public static String fetch(Ad network, AdParameters params, String type, Context context) throws Exception {
        String key = network == null ? null : network.getKey(0);
        if (TextUtils.isEmpty(key) || "no-fill".equals(key)) {
            throw new Exception("No fill");
        }
        return "<VAST version=\"2.0\"><Ad id=\"" + key + "\"/></VAST>";
    }
}
