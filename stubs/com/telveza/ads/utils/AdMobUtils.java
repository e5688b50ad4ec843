/* Stand-in for the ad SDK's AdMobUtils (not available here): builds the AdMob request for a banner.
 * The stand-in AdMob request carries nothing (no targeting is sent anywhere). */
package com.telveza.ads.utils;

import android.content.Context;

import com.telveza.ads.ad.AdParameters;

public class AdMobUtils {
    public static com.google.android.gms.ads.AdRequest buildRequest(AdParameters params, Context context) {
        return new com.google.android.gms.ads.AdRequest();
    }
}
