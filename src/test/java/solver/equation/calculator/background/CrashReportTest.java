/*
 * Robolectric tests that an uncaught exception on a background thread, after the app has started,
 * posts a crash report as a form and then kills the process, whether or not the post succeeds.
 * crashAndAwaitKill throws on a new thread and then polls ShadowProcess until the kill shows up.
 * The first test starts a local collector before launching and checks, field by field, the single
 * form it received. The second test starts no collector, so the post is refused, and it expects
 * the kill anyway.
 */
package solver.equation.calculator.background;

import android.app.Activity;
import android.os.Build;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import crashcollector.CrashCollector;
import solver.equation.calculator.AppStart;
import solver.equation.calculator.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * An uncaught exception after the app's start: CrashReportHandler posts the report with the legacy
 * Apache HTTP client over https to crash-reports.example (this machine through
 * src/test/resources/hosts, where the stand-in collector listens with a certificate the run trusts),
 * then kills the process (seen through Robolectric's ShadowProcess).
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    private static void crashAndAwaitKill() throws InterruptedException {
        // The process must not already count as killed; otherwise the poll below would succeed at
        // once and prove nothing.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // The thread sets no handler of its own, so the exception reaches the default uncaught
        // exception handler.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        // The kill is polled for rather than assumed, since it may come after join returns.
        crashing.join();
        // At most 200 checks 50 ms apart, about 10 seconds in all, ending as soon as the kill is
        // seen.
        for (int i = 0; i < 200 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            Thread.sleep(50);
        }
        assertTrue("process killed", ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void uncaughtExceptionPostsTheReportThenEndsTheProcess() throws Exception {
        // The collector starts on its fixed port before the app is launched, so it is listening by
        // the time a report is posted.
        CrashCollector collector = CrashCollector.start(CrashCollector.PORT);
        try {
            Activity activity = AppStart.launch().get();
            crashAndAwaitKill();

            List<Map<String, String>> forms = collector.getForms();
            // One crash must yield exactly one posted form.
            assertEquals(1, forms.size());
            Map<String, String> form = forms.get(0);
            // Keys are compared as an ordered list, so this checks both which fields are posted
            // and their order.
            assertEquals(Arrays.asList("platform", "os", "app", "app_version", "package", "device_id", "device_type",
                    "device_manufacture", "device_model", "message", "stacktrace", "created_date"),
                    new ArrayList<>(form.keySet()));
            assertEquals("android", form.get("platform"));
            assertEquals(String.valueOf(Build.VERSION.SDK_INT), form.get("os"));
            // The "app" field is expected to carry the user_id string resource, not the app's
            // name.
            assertEquals(activity.getString(R.string.user_id), form.get("app"));
            assertEquals(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName,
                    form.get("app_version"));
            assertEquals("solver.equation.calculator", form.get("package"));
            // device_id is expected as the fixed text "not permission", and device_type as an
            // empty string.
            assertEquals("not permission", form.get("device_id"));
            assertEquals("", form.get("device_type"));
            assertEquals(Build.MANUFACTURER, form.get("device_manufacture"));
            assertEquals(Build.MODEL, form.get("device_model"));
            assertEquals("boom", form.get("message"));
            // The stacktrace must begin with the exception's own line and a newline, and must
            // contain a frame from this class, where the throwing lambda is defined.
            assertTrue(form.get("stacktrace"), form.get("stacktrace").startsWith("java.lang.IllegalStateException: boom\n"));
            assertTrue(form.get("stacktrace"), form.get("stacktrace").contains("at " + getClass().getName()));
            // created_date must equal a string resource, so no clock value is compared.
            assertEquals(activity.getString(R.string.created_date), form.get("created_date"));
        } finally {
            // Stopping in finally closes the listener even when an assertion above fails.
            collector.stop();
        }
    }

    @Test
    public void failedPostStillEndsTheProcess() throws Exception {
        // No collector listens: the post is refused.
        AppStart.launch();
        // With nothing listening, the failed post must still be followed by the kill.
        crashAndAwaitKill();
    }
}
