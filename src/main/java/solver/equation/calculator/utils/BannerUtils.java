/*
 * Starts loading an ad into a given banner view with the SDK's typical parameters, makes the view
 * visible or removes it from layout depending on the load result, and destroyBanner releases the
 * view.
 */
package solver.equation.calculator.utils;

import android.app.Activity;
import android.view.View;

import com.telveza.ads.ad.AdParametersBuilder;
import com.telveza.ads.views.BannerView;

public class BannerUtils {

    public void initBanner(Activity context, BannerView adsBanner) {
        // A null context or a null banner makes the call do nothing.
        if (null != context) {

            final AdParametersBuilder typicalParams = AdParametersBuilder.createTypicalBuilder(context);
            if (adsBanner != null) {
                adsBanner.loadAd(typicalParams.build());
                adsBanner.setLoadingOnBackground(true);
                // The banner appears only after a successful load and becomes GONE on failure, so
                // it takes no layout space.
                adsBanner.setListener(new BannerView.Listener() {
                    @Override
                    public void onAdLoaded() {
                        adsBanner.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdLoadFailed() {
                        adsBanner.setVisibility(View.GONE);
                    }
                });
            }
        }

    }


    public void destroyBanner(BannerView adsBanner) {
        if (adsBanner != null) adsBanner.destroy();
    }
}
