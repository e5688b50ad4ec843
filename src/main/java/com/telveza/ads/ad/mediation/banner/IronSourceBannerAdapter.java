/*
 * Wraps an ironSource banner layout as a mediated banner. init needs an Activity as its context.
 * It initializes the SDK for the banner unit with the ad's first key, creates the layout and
 * attaches a listener. load hands the layout to the SDK, getView returns it, and destroy releases
 * it through the SDK and clears the field.
 */
package com.telveza.ads.ad.mediation.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.AnalyticsUtils;
import com.telveza.ads.ad.mediation.BaseBannerAdapter;
import com.telveza.ads.ad.mediation.MediationConfig;
import com.telveza.ads.ad.mediation.MediationListener;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;

public class IronSourceBannerAdapter extends BaseBannerAdapter {

    private IronSourceBannerLayout bannerAd;

    @Override
    public void init(final Context context, MediationConfig config, MediationListener listener) {
        super.init(context, config, listener);

        // The cast throws ClassCastException if init is given a context that is not an Activity,
        // such as the application context.
        Activity activity = (Activity)context;

        // Runs on every init, always before the banner layout is created.
        IronSource.init(activity, config.getAd().getKey(0), IronSource.AD_UNIT.BANNER);

        bannerAd = IronSource.createBanner(activity, ISBannerSize.d);

        // Only three overrides act: a() reports loaded, b() sends a click report tagged "r_game",
        // and a(IronSourceError) reports a failure. The other overrides are empty.
        bannerAd.setBannerListener(new com.ironsource.mediationsdk.d.b() {
            @Override
            public void a() {

                notifyLoaded();
            }

            @Override
            public void b() {

                AnalyticsUtils.forceSendClick(getConfig(), context, "r_game");
            }

            @Override
            public void c() {

            }

            @Override
            public void d() {

            }

            @Override
            public void a(IronSourceError error) {

                notifyFailed();
            }

            @Override
            public void e() {

            }
        });
    }

    @Override
    public void load() {
        IronSource.loadBanner(bannerAd);
    }

    @Override
    public View getView() {
        return bannerAd;
    }

    @Override
    public void destroy(MediationListener listener) {
        IronSource.destroyBanner(bannerAd);
        // Cleared after release, so load and getView need a new init before use.
        bannerAd = null;
    }
}
