/*
 * Wraps a MoPubView as a mediated banner and acts as its listener. init checks that the config
 * carries an ad, fills in the ad's app package when it is empty and stores the ad in
 * ClientMetadata.ad. It then prepares one reusable view with the ad's first key and auto-refresh
 * off. load reports the start and requests an ad. The view's callbacks map to loaded, failed and
 * click notifications, and destroy tears the view down.
 */
package com.telveza.ads.ad.mediation.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.AnalyticsUtils;
import com.telveza.ads.ad.mediation.BaseBannerAdapter;
import com.telveza.ads.ad.mediation.MediationConfig;
import com.telveza.ads.ad.mediation.MediationListener;
import com.telveza.ads.utils.D;
import com.mopub.common.ClientMetadata;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class MoPubBannerAdapter extends BaseBannerAdapter implements MoPubView.BannerAdListener {

    private MoPubView mopubView;

    @Override
    public void init(Context context, MediationConfig config, MediationListener listener) {
        super.init(context,config, listener);
        // With no ad there is nothing to request, so init reports a failure and destroys itself at
        // once. load then does nothing, because destroy has left the view null.
        if (getConfig().getAd() == null) {
            notifyFailed();
            destroy(listener);
            return;
        }
        // An empty or null package is replaced by the host app's package name.
        if (TextUtils.isEmpty(getConfig().getAd().appPackage))
            getConfig().getAd().appPackage = context.getPackageName();

        ClientMetadata.ad = config.getAd();
        // A view from an earlier init is reused; only its ad unit and listener are set again.
        if (mopubView == null) {
            mopubView = new MoPubView(context);
        }
        mopubView.setAdUnitId(config.getAd().getKey(0));
        // With auto-refresh off, a new ad arrives only through an explicit load call.
        mopubView.setAutorefreshEnabled(false);
        mopubView.setBannerAdListener(this);
    }

    @Override
    public void load() {
        if (mopubView != null) {
            notifyLoadStarted();
            mopubView.loadAd();
        }
    }

    @Override
    public View getView() {
        return mopubView;
    }

    @Override
    public void destroy(MediationListener listener) {
        if (mopubView != null) {
            try {
                mopubView.destroy();
            } catch (Exception ex) {
                D.log(getClass().getName(), "destroy exception: " + ex.getMessage());
            }
        }
        // Set to null even when the view's destroy threw, so getView returns null afterwards.
        mopubView = null;
    }

    @Override
    public void onBannerLoaded(MoPubView moPubView) {
        notifyLoaded();
    }

    @Override
    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
        notifyFailed();
    }

    @Override
    public void onBannerClicked(MoPubView moPubView) {
        AnalyticsUtils.forceSendClick(getConfig(), context, "mma");
    }

    @Override
    public void onBannerExpanded(MoPubView moPubView) {

    }

    @Override
    public void onBannerCollapsed(MoPubView moPubView) {

    }
}
