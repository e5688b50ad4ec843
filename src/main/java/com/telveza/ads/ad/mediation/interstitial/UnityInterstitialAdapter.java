/*
 * Adapts Unity Ads to the interstitial mediation flow, using fields shared on the UnityAds class.
 * When the SDK is already ready, load reports loaded or failed at once, depending on whether an
 * interstitial placement has been recorded. Otherwise it sets UnityAds.isPrime and initializes the
 * SDK with the ad's first key. The ready callback then reports loaded once and records placements
 * by name. show plays the recorded interstitial placement, and the start and error callbacks map
 * to shown and failed.
 */
package com.telveza.ads.ad.mediation.interstitial;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.telveza.ads.ad.mediation.BaseInterstitialAdapter;
import com.telveza.ads.ad.mediation.MediationConfig;
import com.telveza.ads.ad.mediation.MediationListener;
import com.telveza.ads.utils.D;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.webview.WebView;

public class UnityInterstitialAdapter extends BaseInterstitialAdapter implements IUnityAdsListener {

    @Override
    public void init(Context context, MediationConfig config, MediationListener listener) {
        super.init(context, config, listener);
        if (D.isDebug()) {
            // The static call needs API 19 or later, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            UnityAds.setDebugMode(true);
        }
    }

    @Override
    public void load() {
        if (UnityAds.isReady()) {
            // Readiness alone is not enough. If no interstitial placement has been recorded, for
            // example because only a rewarded one became ready, the load is reported as failed.
            if (TextUtils.isEmpty(UnityAds.interstitialPlacementId)) {

                notifyFailed();
            } else {

                notifyLoaded();
            }
        } else {
            // The flag lets the next ready callback report loaded exactly once.
            UnityAds.isPrime = true;
            UnityAds.initialize(getActivity(), getAd().getKey(0), this);
        }
    }

    @Override
    public void show() {

        // show fails at once when no interstitial placement has been recorded, for example when it
        // is called before any ready callback.
        if (TextUtils.isEmpty(UnityAds.interstitialPlacementId)) {
            notifyFailed();
        } else {
            UnityAds.show(getActivity(), UnityAds.interstitialPlacementId);
        }
    }

    @Override
    public void onUnityAdsReady(String placementId) {

        // isPrime is cleared after the first report, so later ready callbacks only record
        // placements.
        if (UnityAds.isPrime) {
            notifyLoaded();
            UnityAds.isPrime = false;
        }

        // Remember the ready placement as either the interstitial or the rewarded one
        switch (placementId) {
            // Any other placement name matches no case and changes neither recorded id.
            case "video":
            case "defaultZone":
            case "defaultVideoAndPictureZone":
                UnityAds.interstitialPlacementId = placementId;
                break;
            case "rewardedVideo":
            case "rewardedVideoZone":
            case "incentivizedZone":
                UnityAds.incentivizedPlacementId = placementId;
                break;
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        notifyShown();
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        notifyFailed();
    }
}
