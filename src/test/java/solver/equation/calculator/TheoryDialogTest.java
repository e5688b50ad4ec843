/*
 * Opens the linear and then the quadratic screen from one launched menu and, on each, checks the
 * theory dialog behind the info icon: its text and math, the shared text and closing it.
 * checkTheory ends with two back taps that return to the menu, so the second call can tap another
 * menu row on the same activity.
 */
package solver.equation.calculator;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.github.kexanie.library.MathView;
import solver.equation.calculator.utils.SharedPreferencesFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static solver.equation.calculator.LinearSolverTest.sharedText;

@RunWith(RobolectricTestRunner.class)
public class TheoryDialogTest {

    /** Opens the screen from the menu, taps its info icon and checks the dialog it opens. */
    private static void checkTheory(Activity activity, int menuRow, int info, int math, int share, String shot) throws Exception {
        activity.findViewById(menuRow).performClick();
        AppStart.idle(1);
        activity.findViewById(R.id.icon_info).performClick();
        // The longer idle gives the dialog time to load its math before the content checks.
        AppStart.idle(5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        AppStart.screenshot(activity, shot);
        assertEquals(activity.getString(info), ((TextView) dialog.findViewById(R.id.text_info_dialog)).getText().toString());
        assertEquals(activity.getString(math), ((MathView) dialog.findViewById(R.id.infoView)).getText());
        // Full alpha on the info layout shows that the loaded content is on display.
        assertEquals(1f, dialog.findViewById(R.id.layout_info_view).getAlpha(), 0f);

        dialog.findViewById(R.id.button_share_dialog).performClick();
        assertEquals(activity.getString(share), sharedText(activity));
        dialog.findViewById(R.id.button_close_dialog).performClick();
        AppStart.idle(1);
        assertFalse(dialog.isShowing());
        // The first back closes the in-app keyboard, the second goes back to the menu.
        activity.findViewById(R.id.icon_back).performClick();
        activity.findViewById(R.id.icon_back).performClick();
        AppStart.idle(3);
    }

    @Test
    public void infoIconShowsLinearAndQuadraticTheoryWithShareAndClose() throws Exception {
        AppStart.freshPreferences();
        // Only the quadratic lock is cleared; the linear screen opens here without it.
        SharedPreferencesFile.setLockQuadraticEquations(false);
        Activity activity = AppStart.launch().get();

        checkTheory(activity, R.id.linear_equations, R.string.text_lin_eq_info, R.string.text_lin_eq_info_math,
                R.string.text_theory_linear_share, "linear-theory");
        checkTheory(activity, R.id.quadratic_equations, R.string.text_quad_eq_info, R.string.text_quad_eq_info_math,
                R.string.text_theory_quad_share, "quadratic-theory");
    }
}
