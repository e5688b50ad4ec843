/*
 * Wraps a Facebook Audience Network banner view for the mediation layer. configure builds the view
 * and routes its listener events to the base class notifications, loadAd starts the request,
 * getView hands the view to the host layout, and destroy releases it.
 */
package com.telveza.ads.ad.mediation.banner.facebook;

import android.content.Context;
import android.view.View;

import com.AnalyticsUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.telveza.ads.ad.mediation.AdAdapter;
import com.telveza.ads.ad.mediation.AdCallback;
import com.telveza.ads.ad.mediation.AdRequest;
import com.telveza.ads.utils.AdLog;

public class FacebookBannerAdapter extends AdAdapter {

    private AdView adView;

    @Override
    public void configure(final Context context, AdRequest request, AdCallback callback) {
        super.configure(context, request, callback);

        // Network key 0 is the placement id passed to the SDK, and the view uses the SDK's
        // 250-high rectangle size.
        adView = new AdView(context, request.getNetwork().getKey(0), AdSize.RECTANGLE_HEIGHT_250);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                AdLog.error("onError", adError.getErrorMessage());

                // An SDK error is logged with its message and then reported as a failure.
                notifyFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                notifyLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Clicks are sent to analytics with the "rectangle" format.
                AnalyticsUtils.forceSendClick(getRequest(), context, "rectangle");
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    @Override
    public void loadAd() {
        // configure must have run first, and loadAd must not follow destroy, which leaves the
        // field null.
        adView.loadAd();
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void destroy(AdCallback callback) {
        if (adView != null) {
            adView.destroy();
            // Nulling the field makes a second destroy skip the SDK call, and getView returns null
            // from then on.
            adView = null;
        }
    }

}
