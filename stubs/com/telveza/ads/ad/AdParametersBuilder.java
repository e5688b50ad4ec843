/* Stand-in for the ad SDK's AdParametersBuilder (not available here): the "typical" banner request
 * is the "r_game" placement sized by DeviceUtils.getAdSizeBanner, with no age or gender. */
package com.telveza.ads.ad;

import android.app.Activity;

import com.telveza.ads.utils.DeviceUtils;

public class AdParametersBuilder {
    private final String placementKey;
    private final AdSize size;

    private AdParametersBuilder(String placementKey, AdSize size) {
        this.placementKey = placementKey;
        this.size = size;
    }

    public static AdParametersBuilder createTypicalBuilder(Activity activity) {
        return new AdParametersBuilder("r_game", DeviceUtils.getAdSizeBanner(activity));
    }

    public AdParameters build() {
        return new AdParameters(placementKey, size, 0, null);
    }
}
