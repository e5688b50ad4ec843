package solver.equation.calculator;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solver.equation.calculator.utils.Calculations;
import solver.equation.calculator.utils.SharedPreferencesFile;
import solver.equation.calculator.utils.Solvers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static solver.equation.calculator.CubicQuarticTrigScreensTest.openFromMenu;
import static solver.equation.calculator.CubicQuarticTrigScreensTest.solve;
import static solver.equation.calculator.CubicQuarticTrigScreensTest.touch;

/** The branches and error paths of the cubic and quartic solvers, and the tutorial's way out. */
@RunWith(RobolectricTestRunner.class)
public class CubicQuarticRulesTest {

    @Test
    public void cubicAndQuarticBranchesAndWrongInput() throws Exception {
        AppStart.freshPreferences();
        SharedPreferencesFile.setLockCubicEquations(false);
        SharedPreferencesFile.setLockFourthDegreeEquations(false);
        SharedPreferencesFile.setShowedTrainCubic(true);
        Activity activity = openFromMenu(R.id.cubic_equations);

        // Cardano with alpha = beta: a double root.
        String tex = solve(activity, "x^3-3x+2=0");
        assertTrue(tex, tex.startsWith("$$x_1=-2$$$$x_{2,3}=1$$"));
        // Cardano with one real root, the right side moved over first.
        tex = solve(activity, "x^3=8");
        assertTrue(tex, tex.startsWith("$$x_1=2$$"));
        assertTrue(tex, tex.contains("$$~~x^3-8=0$$"));
        // An input ending in "=" is read as "=0".
        tex = solve(activity, "x^3+3x^2-x=");
        assertTrue(tex, tex.startsWith("$$x_1=-3.303$$$$x_2=0.303$$$$x_3=0$$"));
        // x^3 cancels out.
        assertEquals("$$~~" + String.format(activity.getString(R.string.text_incorrect_cubic_equation),
                "x^3-x^3+x=0") + "$$", solve(activity, "x^3-x^3+x=0"));

        activity.onBackPressed();
        AppStart.idle(2);
        activity.findViewById(R.id.quartic_equations).performClick();
        AppStart.idle(1);

        // Biquadratic with roots that are not whole: shown as square roots of y.
        tex = solve(activity, "x^4-5x^2+6=0");
        assertTrue(tex, tex.startsWith("$$x_1=\\sqrt{3}$$$$x_2=-\\sqrt{3}$$$$x_3=\\sqrt{2}$$$$x_4=-\\sqrt{2}$$"));
        assertTrue(tex, tex.contains("$$x_2=-\\sqrt{y_1}=-\\sqrt{3}$$"));
        // One y negative: two real and two imaginary roots.
        tex = solve(activity, "x^4-1=0");
        assertTrue(tex, tex.startsWith("$$x_1=1$$$$x_2=-1$$$$x_3=i $$$$x_4= - i $$"));
        // Both y negative.
        tex = solve(activity, "x^4+5x^2+4=0");
        assertTrue(tex, tex.startsWith("$$" + activity.getString(R.string.text_no_real_root) + "$$"));
        assertEquals("$$~~" + String.format(activity.getString(R.string.text_incorrect_quart_equation),
                "x^3+1=0") + "$$", solve(activity, "x^3+1=0"));
    }

    @Test
    public void backDuringTheCubicTutorialTakesItAwayUntilNextTime() throws Exception {
        AppStart.freshPreferences();
        SharedPreferencesFile.setLockCubicEquations(false);
        Activity activity = openFromMenu(R.id.cubic_equations);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        touch(activity, R.id.button_x);
        assertEquals("x", ((EditText) activity.findViewById(R.id.input)).getText().toString());

        activity.onBackPressed(); // closes the keyboard, and with it the tutorial
        AppStart.idle(1);
        assertEquals(1, decor.getChildCount());
        activity.onBackPressed();
        AppStart.idle(2);
        assertFalse(SharedPreferencesFile.isShowedTrainCubic());

        touch(activity, R.id.cubic_equations); // the menu takes a finger again
        assertEquals(2, decor.getChildCount());
    }

    /** The quartic helpers: a biquadratic's four real roots; a power above four stays in the canonical form. */
    @Test
    public void quarticHelpersKeepEveryRootAndEveryTerm() {
        // x^4-3x^2+1 = (x^2-x-1)(x^2+x-1): m comes out a rounding below zero.
        double golden = (1 + Math.sqrt(5)) / 2;
        assertArrayEquals(new double[]{-golden, 1 - golden, golden - 1, golden},
                Solvers.solveQuartic(1, 0, -3, 0, 1), 1e-9);
        assertEquals("+x^5+2x^2-3=0", new Calculations().toCanonicalForm("x^5+2x^2-3=0"));
    }
}
