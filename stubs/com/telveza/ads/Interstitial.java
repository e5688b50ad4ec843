/* Stand-in for the ad SDK's Interstitial (not available here): made by
 * SDKManager.createInterstitialAd; no interstitial ever loads, so showAd() does nothing. */
package com.telveza.ads;

import android.util.Log;

public class Interstitial {
    Interstitial() {
    }

    public void showAd() {
        Log.i("Interstitial", "showAd: no ad loaded");
    }
}
