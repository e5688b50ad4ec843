/* Stand-in for the ad SDK's com.AnalyticsUtils (not available here): the SDK would send ad click
 * and request events to its server; here each event is only written to logcat (tag
 * "AnalyticsUtils"), nothing is sent. */
package com;

import android.content.Context;
import android.util.Log;

import com.telveza.ads.ad.AdParameters;
import com.telveza.ads.ad.mediation.AdRequest;
import com.telveza.ads.ad.mediation.BaseNetworkAdapter;
import com.telveza.ads.ad.mediation.MediationConfig;

public class AnalyticsUtils {
    private static final String TAG = "AnalyticsUtils";

    public static void forceSendClick(MediationConfig config, Context context, String type) {
        Log.i(TAG, "click " + type + " " + (config == null ? null : config.getAd()));
    }

    public static void forceSendClick(AdRequest request, Context context, String type) {
        Log.i(TAG, "click " + type + " " + (request == null ? null : request.getNetwork()));
    }

    public static void forceSendRequest(BaseNetworkAdapter adapter, AdParameters params, Context context, String type) {
        Log.i(TAG, "request " + type + " " + adapter.getClass().getSimpleName()
                + " " + (params == null ? null : params.getPlacementKey()));
    }
}
