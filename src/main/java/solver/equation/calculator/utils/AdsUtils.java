/*
 * Keeps one video ad in static state: loadVideo creates it and registers a listener that sets
 * mLoadVideo when the ad loads and clears it on failure. showVideo plays the ad only while that
 * flag is set and then clears it, and isLoadVideo exposes the flag to callers.
 */
package solver.equation.calculator.utils;

import android.app.Activity;
import android.util.Log;

import com.telveza.ads.SDKManager;
import com.telveza.ads.Video;
import com.telveza.ads.ad.mediation.AdControl;

public class AdsUtils {

    private static Video mVideo;
    private static boolean mLoadVideo;

    public static void loadVideo(Activity context) {
        // Cleared first so that a showVideo call made before the load callback arrives does
        // nothing.
        mLoadVideo = false;
        mVideo = SDKManager.createVideoAd(context, new SDKManager.AdListener() {

            @Override
            public void onAdLoaded(AdControl adControl) {
                Log.d("TAG", "onAdLoaded ");
                mLoadVideo = true;
            }

            @Override
            public void onAdFailedToLoad(String s, AdControl adControl) {
                Log.d("TAG", "onAdFailedToLoad ");
                mLoadVideo = false;
            }

            @Override
            public void onGetReward(AdControl adControl, boolean b) {
                Log.d("TAG", "onGetReward ");
            }
        });
    }

    public static void showVideo() {
        if (mLoadVideo) {
            Log.d("TAG", "showVideo ");
            mVideo.showAd();
            // Cleared after showing so the same ad cannot play twice; loadVideo must run again
            // before the next show.
            mLoadVideo = false;
        }
    }

    public static boolean isLoadVideo() {
        return mLoadVideo;
    }
}
