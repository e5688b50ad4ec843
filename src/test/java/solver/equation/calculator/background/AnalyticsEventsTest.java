/*
 * Follows one user path, from the menu to the quadratic screen, back to the menu and through the
 * first theory theme, and checks the analytics events each step sends. sent() drains the recorded
 * events, so each assertion sees only what was sent since the previous call. Calls whose result is
 * dropped clear events from launching and navigating that the test does not check.
 */
package solver.equation.calculator.background;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telveza.ads.ExternalAnalyticsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import solver.equation.calculator.AppStart;
import solver.equation.calculator.R;
import solver.equation.calculator.fragments.QuadraticEquationsFragment;
import solver.equation.calculator.utils.SharedPreferencesFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** EventsUtils' JSON events as the analytics stand-in receives them along a user's way through the app. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest {

    /** The events sent since the last call, each as "name value"; clears them. */
    private static List<String> sent() {
        // Copies each event as "name value" and then clears the store, so successive calls return
        // separate slices in the order sent.
        List<String> events = new ArrayList<>();
        for (ExternalAnalyticsManager.SentEvent event : ExternalAnalyticsManager.getSentEvents()) {
            events.add(event.name + " " + event.value);
        }
        ExternalAnalyticsManager.clearSentEvents();
        return events;
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppStart.idle(2);
    }

    @Test
    public void screensButtonsSelectorAndTestsSendTheirJson() throws Exception {
        AppStart.freshPreferences();
        SharedPreferencesFile.setLockQuadraticEquations(false);
        QuadraticEquationsFragment.spinnerValue = null; // as in a new process: no method picked yet
        Activity activity = AppStart.launch().get();
        sent();

        tap(activity, R.id.quadratic_equations);
        // One tap sends four events in this order; the selector's value is "null" because
        // spinnerValue was reset before launch.
        assertEquals(Arrays.asList(
                "UI.open.from {\"ChoiceFragment\":{\"QuadraticEquationsFragment\":\"button\"}}",
                "UI.button {\"ChoiceFragment\":\"ButtonQuadraticEquations\"}",
                "UI.open.to {\"QuadraticEquationsFragment\":{\"ChoiceFragment\":\"button\"}}",
                "UI.selector {\"QuadraticEquationsFragment\":{\"SolveMethods\":{\"Discriminant\":\"null\"}}}"), sent());

        // Back to the menu (the first back only closes the keyboard), then the first theory theme.
        while (activity.findViewById(R.id.learn_to_solve) == null) {
            // Each back tap removes one layer, so the loop stops once the menu's learn button can
            // be found.
            tap(activity, R.id.icon_back);
        }
        tap(activity, R.id.learn_to_solve);
        RecyclerView themes = activity.findViewById(R.id.recycler_view);
        themes.getChildAt(1).performClick();
        AppStart.idle(2);
        tap(activity, R.id.button_start_test);
        sent();

        // Completing the first page sends its question event, numbered "001" with value "0",
        // before the button event.
        tap(activity, R.id.button_complete);
        assertEquals(Arrays.asList(
                "ie.test.question {\"LINEAR\":{\"LINEAR_THEORY_TEST\":{\"001\":\"0\"}}}",
                "UI.button {\"TestFragment\":\"ButtonCompleteTheoryLearn\"}"), sent());

        // The rest of the theme: theory pages, then questions (any answer passes a theory question).
        List<String> rest = new ArrayList<>();
        // Pages 2 to 12: a theory page shows Complete; a question page is answered either by
        // typing -2 on the keyboard layout or by picking the first answer, and then check/next is
        // tapped twice.
        for (int page = 2; page <= 12; page++) {
            View complete = activity.findViewById(R.id.button_complete);
            if (complete != null && complete.isShown()) {
                tap(activity, R.id.button_complete);
            } else {
                if (activity.findViewById(R.id.second_type_test_layout).isShown()) {
                    tap(activity, R.id.button_minus);
                    tap(activity, R.id.button_two);
                } else {
                    tap(activity, R.id.answer_one);
                }
                tap(activity, R.id.button_check_next);
                tap(activity, R.id.button_check_next);
            }
            rest.addAll(sent());
        }
        assertTrue(rest.toString(), rest.contains("ie.test.question {\"LINEAR\":{\"LINEAR_THEORY_TEST\":{\"012\":\"0\"}}}"));
        // The completion event is second to last, so exactly one event follows it.
        assertEquals("ie.test.complete {\"LINEAR\":\"LINEAR_THEORY_TEST\"}", rest.get(rest.size() - 2));
    }
}
