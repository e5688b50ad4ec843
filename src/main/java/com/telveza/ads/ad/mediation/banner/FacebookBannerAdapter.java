/*
 * Wraps an Audience Network AdView as a mediated banner. init builds the view from the ad's first
 * key and a height bucket. It also attaches a listener that maps an error to a failure, a load to
 * a loaded notification and a click to a click report. load only asks the SDK to fetch and sends
 * no load-started notification. destroy releases the view and clears the field, so load and
 * getView need a new init afterwards.
 */
package com.telveza.ads.ad.mediation.banner;

import android.content.Context;
import android.view.View;

import com.AnalyticsUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.telveza.ads.ad.mediation.BaseBannerAdapter;
import com.telveza.ads.ad.mediation.MediationConfig;
import com.telveza.ads.ad.mediation.MediationListener;
import com.telveza.ads.utils.D;

public class FacebookBannerAdapter extends BaseBannerAdapter {

    private AdView adView;

    @Override
    public void init(final Context context, MediationConfig config, MediationListener listener) {
        super.init(context, config, listener);
        // Only two heights are available. A configured height of 90 or more picks the 90-high
        // banner; anything lower, for example 50 or 60, picks the 50-high one.
        adView = new AdView(context, config.getAd().getKey(0),
                config.getParameters().getSize().getHeight() >= 90 ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);

        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                D.debug("onError", adError.getErrorMessage());
                notifyFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                notifyLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                AnalyticsUtils.forceSendClick(getConfig(), context, "mma");
            }

            // Impressions are left to the SDK and produce no notification here.
            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    @Override
    public void load() {
        adView.loadAd();
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void destroy(MediationListener listener) {
        if (adView != null) {
            adView.destroy();
            // Cleared so a repeated destroy skips the release.
            adView = null;
        }
    }
}
