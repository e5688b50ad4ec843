/* Stand-in for the ad SDK's InterstitialPortraitActivity (not available here): see FullScreenActivity. */
package com.telveza.ads.activities.interstitial;

public class InterstitialPortraitActivity extends com.telveza.ads.activities.FullScreenActivity {}
