/*
 * Wraps a Google Mobile Ads AdView as a mediated banner. init must run first: it builds the view,
 * sizes it from the configured parameters, sets the ad unit from the ad's first key and keeps the
 * parameters for the request. load attaches a listener and then issues the request. The listener
 * turns SDK callbacks into the base adapter's loaded and failed notifications, and into a click
 * report when the user leaves the app. getView hands out that same view, and destroy releases it.
 */
package com.telveza.ads.ad.mediation.banner;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.AnalyticsUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.telveza.ads.ad.AdParameters;
import com.telveza.ads.ad.mediation.BaseBannerAdapter;
import com.telveza.ads.ad.mediation.MediationConfig;
import com.telveza.ads.ad.mediation.MediationListener;
import com.telveza.ads.utils.AdMobUtils;
import com.telveza.ads.utils.D;
import com.telveza.ads.utils.DisplayUtils;

public class AdmobBannerAdapter extends BaseBannerAdapter {

    /**
     * Created in init; load and getView rely on init having run first.
     */
    private AdView adView;
    private AdParameters adParams;

    @Override
    public void load() {
        notifyLoadStarted();
        // The listener is set again on every load and replaces the previous one, so each request
        // reports through a fresh listener.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                AnalyticsUtils.forceSendClick(getConfig(), context, "mma");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                notifyLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                notifyFailed();
            }
        });
        // Building or sending the request can throw. Any Throwable becomes a failure notification,
        // so the caller still gets a result after notifyLoadStarted.
        try {
            adView.loadAd(AdMobUtils.buildRequest(adParams, context));
        } catch (Throwable e) {
            D.log("AdMob Request", e);
            notifyFailed();
        }
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void init(Context context, MediationConfig config, MediationListener listener) {
        super.init(context, config, listener);
        adView = new AdView(context);
        adParams = config.getParameters();
        // AdSize takes width and height in dp, so the configured size goes in unchanged. The
        // layout height below is converted to pixels with dpToPx, so a 320x50 size gives a
        // full-width view dpToPx(50) pixels tall.
        adView.setAdSize(new AdSize(config.getParameters().getSize().getWidth(), config.getParameters().getSize().getHeight()));
        adView.setAdUnitId(config.getAd().getKey(0));
        adView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(config.getParameters().getSize().getHeight(), context)));
    }

    @Override
    public void destroy(MediationListener listener) {
        if (adView != null) {
            try {
                // Any Throwable from the SDK's destroy is caught here, so teardown does not pass
                // it on to the caller.
                adView.destroy();
            } catch (Throwable e) {
                D.log("AdmobBannerAdapter", e.toString());
            }
        }
    }
}
