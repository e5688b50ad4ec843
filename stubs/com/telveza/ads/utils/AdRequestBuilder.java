/* Stand-in for the ad SDK's AdRequestBuilder (not available here): builds the AdMob request for
 * the full-screen adapters. The stand-in AdMob request carries nothing. */
package com.telveza.ads.utils;

import android.content.Context;

import com.telveza.ads.ad.AdParameters;

public class AdRequestBuilder {
    public static com.google.android.gms.ads.AdRequest build(AdParameters params, Context context) {
        return new com.google.android.gms.ads.AdRequest();
    }
}
