/* Stand-in for the ad SDK's mediation AdRequest (not available here): what the SDK hands a
 * full-screen adapter (and the Facebook rectangle) at configure: the network entry (keys) and the
 * request parameters (size, age, gender...). */
package com.telveza.ads.ad.mediation;

import com.telveza.ads.ad.AdParameters;
import com.telveza.ads.ad.models.Ad;

public class AdRequest {
    private final Ad network;
    private final AdParameters parameters;

    public AdRequest(Ad network, AdParameters parameters) {
        this.network = network;
        this.parameters = parameters;
    }

    public Ad getNetwork() {
        return network;
    }

    public AdParameters getParameters() {
        return parameters;
    }
}
