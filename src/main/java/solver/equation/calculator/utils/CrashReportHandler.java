/*
 * Reports uncaught exceptions to a remote endpoint and then ends the app's process. Once installed
 * as the process-wide default handler, each crash prints its stack trace and starts a worker
 * thread. That thread builds a UTF-8 form POST holding the platform, SDK level, an app id string,
 * the version, the package, the device maker and model, the exception message, the stack trace and
 * a date. It then logs any 200 response body and kills the process. The only shared state is the
 * stored context.
 */
package solver.equation.calculator.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.telveza.ads.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import solver.equation.calculator.R;

public class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    private Context context;

    public CrashReportHandler(Context context) {
        this.context = context;
    }

    public static void attach(Context context) {
        // The previous default handler is not stored or called, so after this call only this
        // handler runs for threads that have no handler of their own.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(context));
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        ex.printStackTrace();
        // The network call runs on a separate thread because Android rejects network access on the
        // main thread, which may be the thread that crashed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = "";
                try {
                    String platform = "android";
                    String os = Integer.toString(Build.VERSION.SDK_INT);
                    String app = context.getString(R.string.user_id);
                    // This stays "1" if the package lookup below throws NameNotFoundException,
                    // since that catch does nothing.
                    String app_version = "1";
                    try {
                        app_version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    String package_ = context.getPackageName();
                    String device_id = "not permission";
                    String device_type = "";
                    String device_manufacture = Build.MANUFACTURER;
                    String device_model = Build.MODEL;

                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("https://crash-reports.example:8888/app/stacktrace");
                    Log.d("CrashReportHandler", "try to launch it ->" + "");


                    // The capacity of 2 is only an initial hint; the list grows to twelve entries.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    nameValuePairs.add(new BasicNameValuePair("platform", platform));
                    nameValuePairs.add(new BasicNameValuePair("os", os));
                    nameValuePairs.add(new BasicNameValuePair("app", app));
                    nameValuePairs.add(new BasicNameValuePair("app_version", app_version));
                    nameValuePairs.add(new BasicNameValuePair("package", package_));
                    nameValuePairs.add(new BasicNameValuePair("device_id", device_id));
                    nameValuePairs.add(new BasicNameValuePair("device_type", device_type));
                    nameValuePairs.add(new BasicNameValuePair("device_manufacture", device_manufacture));
                    nameValuePairs.add(new BasicNameValuePair("device_model", device_model));
                    nameValuePairs.add(new BasicNameValuePair("message", ex.getMessage()));
                    nameValuePairs.add(new BasicNameValuePair("stacktrace", Log.getStackTraceString(ex)));
                    nameValuePairs.add(new BasicNameValuePair("created_date", StringUtils.d(context)));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                            "UTF-8"));

                    HttpResponse response = httpclient.execute(httppost);
                    // Only a 200 response body is read; any other status leaves str empty.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        byte[] data = EntityUtils.toByteArray(response.getEntity());
                        str = new String(data, "UTF-8");
                    }

                } catch (Exception e) {
                    // Any failure while building or sending the report is logged, and control
                    // still reaches the process kill below.
                    Log.e("exception_cleaner", Log.getStackTraceString(e));
                }
                Log.d("CrashReportHandler", "str ->" + str);
                // Killing the process happens whether the report succeeded or not.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }).start();
    }
}
