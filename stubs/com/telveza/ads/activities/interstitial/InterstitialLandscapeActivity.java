/* Stand-in for the ad SDK's InterstitialLandscapeActivity (not available here): see FullScreenActivity. */
package com.telveza.ads.activities.interstitial;

public class InterstitialLandscapeActivity extends com.telveza.ads.activities.FullScreenActivity {}
