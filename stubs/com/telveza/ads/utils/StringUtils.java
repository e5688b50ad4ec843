/* Stand-in for the ad SDK's StringUtils (not available here): d(Context) gives the app's creation
 * date for reports, i.e. the app's own "created_date" string resource (the value MainActivity sends
 * as "created_date"); without that resource, the install date as yyyy-MM-dd; failing both, "". */
package com.telveza.ads.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    public static String d(Context context) {
        int id = context.getResources().getIdentifier("created_date", "string", context.getPackageName());
        if (id != 0) {
            return context.getString(id);
        }
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(installed));
        } catch (Exception e) {
            return "";
        }
    }
}
