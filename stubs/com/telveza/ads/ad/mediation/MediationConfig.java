/* Stand-in for the ad SDK's MediationConfig (not available here): what the SDK hands a banner or
 * interstitial adapter at init: the network entry (keys) and the request parameters (size...). */
package com.telveza.ads.ad.mediation;

import com.telveza.ads.ad.AdParameters;
import com.telveza.ads.ad.models.Ad;

public class MediationConfig {
    private final Ad ad;
    private final AdParameters parameters;

    public MediationConfig(Ad ad, AdParameters parameters) {
        this.ad = ad;
        this.parameters = parameters;
    }

    public AdParameters getParameters() {
        return parameters;
    }

    public Ad getAd() {
        return ad;
    }
}
