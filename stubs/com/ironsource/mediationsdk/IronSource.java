/* Stand-in for ironSource's IronSource (the SDK is not available here): banners answer a load as
 * the network would, a moment later on the main Looper, and draw nothing.
 * Fill rule: the app key given to init decides: null, empty or "no-fill" gets no fill (the
 * banner listener's a(IronSourceError)); any other key fills (a()). A destroyed banner is told
 * nothing. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;

public class IronSource {
    public enum AD_UNIT { BANNER }

    private static String appKey;

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        IronSource.appKey = appKey;
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(final IronSourceBannerLayout banner) {
        final boolean fill = !TextUtils.isEmpty(appKey) && !"no-fill".equals(appKey);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (banner.destroyed || banner.listener == null) {
                    return;
                }
                if (fill) {
                    banner.listener.a();
                } else {
                    banner.listener.a(new IronSourceError());
                }
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner != null) {
            banner.destroyed = true;
        }
    }
}
