/*
 * Robolectric tests that drive the cubic, quartic and trigonometric screens the way a user does:
 * keys are tapped on the in-app keyboard, Solve and Share are pressed, and the tutorial overlay is
 * touched through the window. Each result is read back as the TeX held by the screen's MathView,
 * the plot's visibility and series count, and the text put in the share intent. Tests that need a
 * locked topic or the cubic tutorial first reset preferences through AppStart and
 * SharedPreferencesFile. Each screen is then opened from the menu after the quadratic screen's
 * static spinnerValue is cleared, so a method picked in one test cannot leak into the next.
 */
package solver.equation.calculator;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.github.kexanie.library.MathView;
import solver.equation.calculator.fragments.QuadraticEquationsFragment;
import solver.equation.calculator.utils.SharedPreferencesFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cubic, quartic and trigonometric screens from the app's start, as a user works them. */
@RunWith(RobolectricTestRunner.class)
public class CubicQuarticTrigScreensTest {

    /** Taps in-app keyboard keys; S, C, T and K are sin, cos, tg and ctg, > moves the cursor right. */
    static void type(Activity activity, String keys) {
        // Each character's position in symbols picks the button at the same index in ids, so both
        // must keep the same order and length (23 each). For example '^' is at index 11 and maps
        // to button_power. A character that is not listed makes indexOf return -1, and the array
        // access then throws.
        String symbols = "0123456789x^+-=/()SCTK>";
        int[] ids = {R.id.button_zero, R.id.button_one, R.id.button_two, R.id.button_three, R.id.button_four,
                R.id.button_five, R.id.button_six, R.id.button_seven, R.id.button_eight, R.id.button_nine,
                R.id.button_x, R.id.button_power, R.id.button_plus, R.id.button_minus, R.id.button_result,
                R.id.button_divide, R.id.button_open_comma, R.id.button_close_comma, R.id.button_sin,
                R.id.button_cos, R.id.button_tg, R.id.button_ctg, R.id.button_go_right};
        for (char key : keys.toCharArray()) {
            // For "Sx>" this taps sin, x and go-right. Share later reads "sin(x)=1/2", which shows
            // that > steps the cursor past the bracket the function key put in.
            activity.findViewById(ids[symbols.indexOf(key)]).performClick();
        }
    }

    /** Clears the field, types the keys, taps Solve and returns the TeX the MathView then holds. */
    static String solve(Activity activity, String keys) {
        ((EditText) activity.findViewById(R.id.input)).setText("");
        // The field is emptied first, so any earlier equation cannot prefix the new one.
        type(activity, keys);
        activity.findViewById(R.id.button_solve).performClick();
        // The MathView is read only after this idle, once Solve's work on the screen has run.
        AppStart.idle(1);
        // The cubic and quartic screens show their TeX in the view with the quadratic id, which is
        // how the tutorial test reads it. When the current screen has no such view, findViewById
        // returns null and the trigonometric view is used.
        View mathView = activity.findViewById(R.id.quadratic_equations_mathview);
        if (mathView == null) mathView = activity.findViewById(R.id.trigonometric_equations_mathview);
        return ((MathView) mathView).getText();
    }

    /** A finger's tap at the middle of a view, through the window (so an overlay gets it first). */
    static void touch(Activity activity, int id) {
        // The view's window position plus half its size gives its centre. For example a view at
        // (100, 200) that is 80 by 60 is touched at (140, 230).
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // Sending the touch to the decor view, not the button, makes it go through the whole
        // window. A tutorial overlay added as the last decor child can then accept or swallow it.
        View decor = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP event comes 50 ms after DOWN at the same point, so it counts as a tap and not as
        // a move.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.idle(1);
    }

    /**
     * Launches the app through AppStart, taps the given menu row and returns the main activity,
     * which now shows that screen.
     */
    static Activity openFromMenu(int row) throws ReflectiveOperationException {
        QuadraticEquationsFragment.spinnerValue = null; // as in a new process: no method picked yet
        Activity activity = AppStart.launch().get();
        activity.findViewById(row).performClick();
        AppStart.idle(1);
        return activity;
    }

    /** Taps Share and returns the text handed to the chooser. */
    static String share(Activity activity) {
        activity.findViewById(R.id.button_share).performClick();
        // The share button starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT. If
        // nothing was started, chooser is null and the test fails at the next line.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * A solved screen shows the plot with exactly one series and makes the share row visible. Both
     * are checked together because Share is used right after.
     */
    static void assertPlotted(Activity activity) {
        XYPlot plot = activity.findViewById(R.id.plot);
        assertEquals(View.VISIBLE, plot.getVisibility());
        assertEquals(1, plot.getRegistry().getSeriesList().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_share).getVisibility());
    }

    @Test
    public void cubicGivesRootsStepsPlotAndShare() throws Exception {
        // Preferences are reset so the lock and tutorial flags start from their defaults. The menu
        // opens a topic only once it is unlocked, as the menu test shows for quadratic.
        AppStart.freshPreferences();
        SharedPreferencesFile.setLockCubicEquations(false);
        SharedPreferencesFile.setShowedTrainCubic(true); // a user who has done the keyboard tutorial
        Activity activity = openFromMenu(R.id.cubic_equations);
        assertEquals(activity.getString(R.string.text_cubic_equations),
                ((TextView) activity.findViewById(R.id.title_main)).getText().toString());

        // x^3-6x^2+11x-6 is (x-1)(x-2)(x-3). The solver lists its roots in the order 1, 3, 2.
        String tex = solve(activity, "x^3-6x^2+11x-6=0");
        assertTrue(tex, tex.startsWith("$$x_1=1$$$$x_2=3$$$$x_3=2$$"));
        // With A = -6 and B = 11, Q = (36 - 33) / 9 = 0.333, printed to three places.
        assertTrue(tex, tex.contains("Q=\\frac{A^2-3B}{9}=\\frac{(-6.0)^2-3(11.0)}{9}=0.333"));
        assertTrue(tex, tex.contains("\\phi=\\frac{1}{3}arccos"));
        assertPlotted(activity);
        AppStart.screenshot(activity, "cubic-solved");
        assertEquals("Equation:\n  x^3-6x^2+11x-6=0\nSolution:\n  x1=1\n  x2=3\n  x3=2", share(activity));

        // An equation of lower degree typed on the cubic screen gets the formatted
        // incorrect-equation message instead of roots.
        assertEquals("$$~~" + String.format(activity.getString(R.string.text_incorrect_cubic_equation), "x^2+1=0") + "$$",
                solve(activity, "x^2+1=0"));
    }

    @Test
    public void cubicKeyboardTutorialLeadsKeyByKeyToSolveOnce() throws Exception {
        AppStart.freshPreferences();
        SharedPreferencesFile.setLockCubicEquations(false);
        // The tutorial flag is left unset here, so opening the screen adds the tutorial overlay.
        Activity activity = openFromMenu(R.id.cubic_equations);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View overlay = decor.getChildAt(decor.getChildCount() - 1);
        // There are two decor children: the normal content and the overlay on top of it.
        assertEquals(2, decor.getChildCount());
        AppStart.screenshot(activity, "cubic-tutorial");
        assertTrue(shadowOf(overlay).innerText().contains(activity.getString(R.string.ui_tutorial_two)));

        touch(activity, R.id.button_nine); // outside the highlighted key: swallowed
        EditText input = activity.findViewById(R.id.input);
        assertEquals("", input.getText().toString());

        // These keys must be touched in this order. The overlay lets through only the key it
        // highlights, one step at a time.
        int[] keys = {R.id.button_x, R.id.button_power, R.id.button_three, R.id.button_plus, R.id.button_two,
                R.id.button_x, R.id.button_power, R.id.button_two, R.id.button_plus, R.id.button_x,
                R.id.button_plus, R.id.button_one, R.id.button_result, R.id.button_zero};
        for (int key : keys) touch(activity, key);
        assertEquals("x^3+2x^2+x+1=0", input.getText().toString());
        // The overlay is read again after the keys, and its text has moved on to the step that
        // points at Solve.
        overlay = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(shadowOf(overlay).innerText().contains(activity.getString(R.string.ui_tutorial_three)));

        touch(activity, R.id.button_solve);
        // Touching Solve removes the overlay, solves the equation and records that the tutorial
        // was shown.
        assertEquals(1, decor.getChildCount());
        String tex = ((MathView) activity.findViewById(R.id.quadratic_equations_mathview)).getText();
        // x^3+2x^2+x+1 has one real root and a complex pair. As a check, their sum is -1.755 +
        // 2(-0.123) ≈ -2, which is minus the x^2 coefficient.
        assertTrue(tex, tex.startsWith("$$x_1=-1.755$$$$x_{2,3}=-0.123\u00b10.745i$$"));
        assertTrue(SharedPreferencesFile.isShowedTrainCubic());

        // Back returns to the menu. Opening cubic again must not add a second overlay, because the
        // flag is now saved.
        activity.onBackPressed();
        AppStart.idle(2);
        activity.findViewById(R.id.cubic_equations).performClick();
        AppStart.idle(1);
        assertEquals(1, decor.getChildCount());
    }

    @Test
    public void quarticGivesBiquadraticAndGeneralRootsWithPlotAndShare() throws Exception {
        AppStart.freshPreferences();
        SharedPreferencesFile.setLockFourthDegreeEquations(false);
        Activity activity = openFromMenu(R.id.quartic_equations);

        // x^4-5x^2+4 is biquadratic: with y = x^2, y^2-5y+4=0 gives y1 = 4 and y2 = 1, so x = ±2
        // and ±1.
        String tex = solve(activity, "x^4-5x^2+4=0");
        assertTrue(tex, tex.startsWith("$$x_1=2$$$$x_2=-2$$$$x_3=1$$$$x_4=-1$$"));
        assertTrue(tex, tex.contains("$$x_2=-\\sqrt{y_1}=-2$$$$x_3=\\sqrt{y_2}=1$$$$x_4=-\\sqrt{y_2}=-1$$"));
        assertPlotted(activity);
        AppStart.screenshot(activity, "quartic-solved");
        assertEquals("Equation:\n  x^4-5x^2+4=0\nSolution:\n  x1=2\n  x2=-2\n  x3=1\n  x4=-1", share(activity));

        // (x-1)(x-2)(x-3)(x-4) has no missing powers, so the general path through the depressed
        // form y^4+py^2+qy+r is taken.
        tex = solve(activity, "x^4-10x^3+35x^2-50x+24=0");
        assertTrue(tex, tex.startsWith("$$x_1=3$$$$x_2=4$$$$x_3=1$$$$x_4=2$$"));
        assertTrue(tex, tex.contains("y^4+py^2+qy+r=0"));
        assertPlotted(activity);
        assertEquals("Equation:\n  x^4-10x^3+35x^2-50x+24=0\nSolution:\n  x1=3\n  x2=4\n  x3=1\n  x4=2", share(activity));
    }

    @Test
    public void trigonometricScreenOpensFirstFromItsMenuRow() throws Exception {
        // No preferences are changed first, so this row opens without any unlock.
        Activity activity = openFromMenu(R.id.trigonometric_equations);
        assertEquals(activity.getString(R.string.text_trigonometric_equations),
                ((TextView) activity.findViewById(R.id.title_main)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.icon_info).getVisibility());
        assertTrue(activity.findViewById(R.id.button_sin).isShown());
        // Opening the screen starts no other activity, such as the app wall.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // No solving method was ever chosen on the quadratic screen: the discriminant is used.
        String tex = solve(activity, "x^2-3x+2=0");
        // D = 9 - 8 = 1, so x = (3 ± 1) / 2 gives 2 and 1.
        assertTrue(tex, tex.startsWith("$$~~x_1=2$$$$~~x_2=1$$"));
        assertTrue(tex, tex.contains("D=b^2-4ac"));
        assertFalse(activity.findViewById(R.id.keyboard).isShown());
        assertPlotted(activity); // from this screen's own coefficients
        // The shared roots carry two decimals, unlike the TeX.
        assertEquals("Equation:\n  x^2-3x+2=0\nSolution:\n  x1=2.00\n  x2=1.00", share(activity));
    }

    @Test
    public void trigonometricEquationIsSolvedForTheFunctionThenForXWithPlotAndShare() throws Exception {
        Activity activity = openFromMenu(R.id.trigonometric_equations);
        // sin(x) = 1/2 is solved in two stages: first for t = sin(x), then x = (-1)^k arcsin t +
        // πk with arcsin(1/2) = π/6.
        String tex = solve(activity, "Sx>=1/2");
        assertTrue(tex, tex.startsWith("$$~~x=(-1)^k\\cdot\\frac{\\pi}{6}+\\pi k,~k\\in Z$$$$~~t=\\mathrm{sin}(x)$$"));
        assertTrue(tex, tex.contains("$$~~t=\\frac{1}{2}$$$$~~x=(-1)^k\\cdot\\mathrm{arcsin}~t+\\pi k,~k\\in Z$$"));
        assertPlotted(activity);
        AppStart.screenshot(activity, "trigonometric-solved");
        assertEquals("Equation:\n  sin(x)=1/2\nSolution:\n  x=(-1)^k*Pi/6+Pi*k, k\u2208Z", share(activity));

        // This is 2cos²x - cos x - 1 = 0. With t = cos x, D = 1 + 8 = 9, so t1 = (1+3)/4 = 1,
        // which gives x = 2πk, and t2 = (1-3)/4 = -1/2, which gives x = ±2π/3 + 2πk.
        tex = solve(activity, "2Cx>^2-Cx>-1=0");
        assertTrue(tex, tex.startsWith("$$~~x=\\pm\\frac{2\\pi}{3}+2\\pi k,~k\\in Z$$$$~~x=2\\pi k,~k\\in Z$$"));
        assertTrue(tex, tex.contains("$$~~t_1=\\frac{1+3}{2*2}=1$$$$~~t_2=\\frac{1-3}{2*2}=-\\frac{1}{2}$$"));
        assertPlotted(activity);
        assertTrue(share(activity).endsWith("Solution:\n  x=\u00b12/3*Pi+2*Pi*k, k\u2208Z\n  x=2*Pi*k, k\u2208Z"));
    }

    @Test
    public void trigonometricRootsOutsideTheRangeOrComplexGiveNoSolutionAndEachFunctionHasItsForm() throws Exception {
        Activity activity = openFromMenu(R.id.trigonometric_equations);
        // |2| > 1 lies outside the range of sin, so there is no x and no plot is shown.
        String tex = solve(activity, "Sx>=2");
        assertTrue(tex, tex.startsWith("$$~~\\text{No real solutions}$$"));
        assertTrue(tex, tex.endsWith("\\mathrm{sin}(x)=2:~~\\left|2\\right|>1,~\\text{No real solutions}$$"));
        assertEquals(View.GONE, activity.findViewById(R.id.plot).getVisibility());

        // D = 1 - 4 = -3.
        tex = solve(activity, "Cx>^2+Cx>+1=0"); // D < 0: the complex t give no x
        assertTrue(tex, tex.startsWith("$$~~\\text{No real solutions}$$") && !tex.contains("\\mathrm{cos}(x)="));
        // sin x = -1/2 keeps the minus inside the bracket: -π/6.
        assertTrue(solve(activity, "2Sx>+1=0").startsWith("$$~~x=(-1)^k\\cdot(- \\frac{\\pi}{6})+\\pi k,"));
        // tg x = 1 gives π/4 + πk, and ctg x = -1 below gives -π/4 + πk.
        assertTrue(solve(activity, "Tx>=1").startsWith("$$~~x=\\frac{\\pi}{4}+\\pi k,~k\\in Z$$$$~~t=\\mathrm{tg}(x)$$"));
        tex = solve(activity, "Kx>+1=0"); // ctg is infinite at 0, where the plot passes
        assertTrue(tex, tex.startsWith("$$~~x=- \\frac{\\pi}{4}+\\pi k,~k\\in Z$$"));
        assertPlotted(activity);
    }

    @Test
    public void trigonometricInputWithABareMinusSquareOrLeftUnfinishedIsReadAsTyped() throws Exception {
        Activity activity = openFromMenu(R.id.trigonometric_equations);
        String tex = solve(activity, "-x^2+3x-2=0"); // a = -1, so D = 9-8 = 1
        // Roots (3 ∓ 1) / (2·(-1)) give 1 and 2.
        assertTrue(tex, tex.startsWith("$$~~x_1=1$$$$~~x_2=2$$"));
        tex = solve(activity, "-x^2/2+2=0"); // a = -1/2, so D = 4
        assertTrue(tex, tex.startsWith("$$~~x_1=-2$$$$~~x_2=2$$"));
        // A trailing operator with no '=' is dropped: 2sin(x)-1+ solves as 2sin(x)-1=0.
        tex = solve(activity, "2Sx>-1+");
        assertTrue(tex, tex.startsWith("$$~~x=(-1)^k\\cdot\\frac{\\pi}{6}+\\pi k,~k\\in Z$$"));
        // Nothing after '=' reads as 0: cos(x)= solves as cos(x)=0.
        tex = solve(activity, "Cx>=");
        assertTrue(tex, tex.startsWith("$$~~x=\\pm\\frac{\\pi}{2}+2\\pi k,~k\\in Z$$"));
        // Share keeps the text as typed, with its empty right side, while the solution uses 0.
        assertEquals("Equation:\n  cos(x)=\nSolution:\n  x=\u00b1Pi/2+2*Pi*k, k\u2208Z", share(activity));
    }

    @Test
    public void cubicBackWithTheKeyboardOpenOnlyHidesIt() throws Exception {
        AppStart.freshPreferences();
        SharedPreferencesFile.setLockCubicEquations(false);
        SharedPreferencesFile.setShowedTrainCubic(true);
        Activity activity = openFromMenu(R.id.cubic_equations);
        // Opening the cubic screen brings up the keyboard.
        assertTrue(activity.findViewById(R.id.keyboard).isShown());

        activity.onBackPressed();
        AppStart.idle(1);
        // The keyboard is gone but the screen, with its input field, is still shown.
        assertFalse(activity.findViewById(R.id.keyboard).isShown());
        View input = activity.findViewById(R.id.input);
        assertTrue("one back press only hides the keyboard", input != null && input.isShown());
        activity.onBackPressed();
        AppStart.idle(1);
        assertTrue("the next one goes to the menu", activity.findViewById(R.id.cubic_equations).isShown());
    }
}
