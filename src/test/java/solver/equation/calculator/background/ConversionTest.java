/*
 * Launches the app four times in a row, checking after each launch the stored launch count and the
 * tracker events recorded for that launch alone. Events are cleared and the activity is torn down
 * between launches, so no launch sees the previous one's events.
 */
package solver.equation.calculator.background;

import android.app.Activity;

import com.telveza.ads.tracking.ModernTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solver.equation.calculator.AppStart;
import solver.equation.calculator.R;
import solver.equation.calculator.utils.SharedPreferencesFile;

import static org.junit.Assert.assertEquals;

/** MainActivity counts each start and sends the CONVERSION event on every third one only. */
@RunWith(RobolectricTestRunner.class)
public class ConversionTest {

    @Test
    public void thirdLaunchSendsTheConversionOthersNone() throws Exception {
        // Clearing first keeps events recorded before this test out of the first launch's list.
        ModernTracker.clearSentEvents();
        for (int launch = 1; launch <= 4; launch++) {
            ActivityController<? extends Activity> controller = AppStart.launch();
            Activity activity = controller.get();
            // There is no freshPreferences call, so this holds only if the stored count starts at
            // zero, making the first launch read 1.
            assertEquals(launch, SharedPreferencesFile.getCountRuning());
            List<ModernTracker.SentEvent> sent = ModernTracker.getSentEvents();
            if (launch == 3) {
                assertEquals(1, sent.size());
                assertEquals(ModernTracker.TrackEvent.CONVERSION, sent.get(0).event);
                // The event carries exactly these five string-resource parameters, and pub and app
                // share the same user_id value.
                Map<String, String> expected = new HashMap<>();
                expected.put("aff", activity.getString(R.string.aff_id));
                expected.put("pub", activity.getString(R.string.user_id));
                expected.put("app", activity.getString(R.string.user_id));
                expected.put("market", activity.getString(R.string.market));
                expected.put("created_date", activity.getString(R.string.created_date));
                assertEquals(expected, sent.get(0).params);
            } else {
                assertEquals("launch " + launch, 0, sent.size());
            }
            // Clearing here lets launch 4 expect an empty list even though launch 3 sent an event.
            ModernTracker.clearSentEvents();
            controller.pause().stop().destroy();
        }
    }
}
