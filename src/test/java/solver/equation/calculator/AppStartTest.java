/*
 * Checks the first screen after a launch through the launcher intent and the splash delay. The
 * menu buttons must be fully visible and the header hidden. All six entries must be shown,
 * quadratic must carry a video icon, and system, cubic and quartic must each show a coin icon with
 * a price of 80.
 */
package solver.equation.calculator;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsTheMenuWithLocksAndPrices() throws Exception {
        Activity activity = AppStart.launch().get();
        // Written before the assertions, so a failing run still leaves the image to look at.
        AppStart.screenshot(activity, "app-start");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttons_layout).getVisibility());
        // Checked with zero tolerance, so a view that is still partly transparent fails.
        assertEquals(1f, activity.findViewById(R.id.buttons_layout).getAlpha(), 0f);
        assertEquals(View.GONE, activity.findViewById(R.id.header).getVisibility());
        for (int row : new int[]{R.id.linear_equations, R.id.quadratic_equations, R.id.system_linear_equations,
                R.id.cubic_equations, R.id.quartic_equations, R.id.learn_to_solve}) {
            assertTrue(activity.findViewById(row).isShown());
        }
        // getCreatedFromResId tells which drawable resource the image came from, since the
        // drawables themselves cannot be compared directly.
        assertEquals(R.drawable.ic_video, shadowOf(((ImageView) activity.findViewById(R.id.icon_quadratic_equations))
                .getDrawable()).getCreatedFromResId());
        for (int[] locked : new int[][]{{R.id.icon_system_linear_equations, R.id.money_system_linear_equations},
                {R.id.icon_cubic_equations, R.id.money_cubic_equations},
                {R.id.icon_quartic_equations, R.id.money_quartic_equations}}) {
            assertEquals(R.drawable.ic_coin, shadowOf(((ImageView) activity.findViewById(locked[0]))
                    .getDrawable()).getCreatedFromResId());
            TextView price = activity.findViewById(locked[1]);
            assertEquals(View.VISIBLE, price.getVisibility());
            assertEquals("80", price.getText().toString());
        }
    }
}
