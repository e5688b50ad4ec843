/* Stand-in for the ad SDK's rewarded Video (not available here): made by SDKManager.createVideoAd;
 * no video ever loads, so showAd() does nothing and no reward is paid. */
package com.telveza.ads;

import android.util.Log;

public class Video {
    Video() {
    }

    public void showAd() {
        Log.i("Video", "showAd: no ad loaded");
    }
}
