/* Stand-in for Google Mobile Ads' AdListener (the SDK is not available here): the events of an
 * AdView or InterstitialAd; each does nothing unless overridden. */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdLeftApplication() {}
    public void onAdOpened() {}
    public void onAdLoaded() {}
}
