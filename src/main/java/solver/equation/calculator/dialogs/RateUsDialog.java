/*
 * Shows a rate-us prompt on launch counts that are nonzero multiples of three, until the user taps
 * rate once. The launch count and the rate flag come from SharedPreferencesFile, which is
 * initialised first. Both buttons log an analytics event, and both close the dialog through
 * destroyDialog. The dialog cannot be cancelled, so these buttons are the only way out.
 */
package solver.equation.calculator.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.telveza.ads.ExternalAnalyticsManager;

import java.util.HashMap;
import java.util.Map;

import solver.equation.calculator.R;
import solver.equation.calculator.utils.SharedPreferencesFile;

public class RateUsDialog {

    private static AlertDialog alert;

    public static void showRateUsDialog(Context context) {

        // Must run before the reads below, which depend on the initialised preferences.
        SharedPreferencesFile.initSharedReferences(context);

        int countStart = SharedPreferencesFile.getCountRuning();

        // For example, counts 3, 6 and 9 show the dialog, while 0, 1, 2 and 4 do not. Once the
        // rate flag is true, the dialog never shows again.
        if(!SharedPreferencesFile.isRateUs() && countStart % 3 == 0 && countStart != 0) {
            // Requires an Activity context because of this cast.
            View view = ((Activity) context).getLayoutInflater().inflate(R.layout.rate_us_layout, null);

            view.findViewById(R.id.btn_close_dialog).setOnClickListener(v -> {
                if(alert != null) {
                    destroyDialog();
                }
                sendEvent("RateUs", "Action", "Close");
            });

            view.findViewById(R.id.btn_rate_us).setOnClickListener(v -> {
                sendEvent("RateUs", "Action", "Rate");
                // The flag is set before the store launch, so it stays true even if no store app
                // handles the intent.
                SharedPreferencesFile.setRateUs(true);
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                try {
                    context.startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                destroyDialog();
            });
            alert = new AlertDialog.Builder(context, 0).setView(view).setCancelable(false).create();
            alert.show();
        }
    }

    /**
     * Clears the field after dismissing, so a second call does nothing.
     */
    private static void destroyDialog() {
        if(alert != null) {
            alert.dismiss();
            alert = null;
        }
    }

    /**
     * Wraps a single key/value pair in a map for the analytics call.
     */
    public static void sendEvent(String eventName, String key, String value) {
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put(key, value);
        ExternalAnalyticsManager.sendOnlyAppMetricsEvent(eventName, infoMap);
    }
}
