/* Stand-in for the ad SDK's FullScreenActivity (not available here): show() starts the given
 * full-screen ad activity with the ad's type and markup as extras ("type", "markup"). The stand-in
 * activity draws nothing. */
package com.telveza.ads.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telveza.ads.ad.mediation.AdRequest;
import com.telveza.ads.ad.mediation.MediationConfig;

public class FullScreenActivity extends Activity {

    public static void show(Context context, Class<? extends FullScreenActivity> activity, AdRequest request, String type, String markup) {
        start(context, activity, type, markup);
    }

    public static void show(Context context, Class<? extends FullScreenActivity> activity, MediationConfig config, String type, String markup) {
        start(context, activity, type, markup);
    }

    private static void start(Context context, Class<? extends FullScreenActivity> activity, String type, String markup) {
        Intent intent = new Intent(context, activity).putExtra("type", type).putExtra("markup", markup);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
