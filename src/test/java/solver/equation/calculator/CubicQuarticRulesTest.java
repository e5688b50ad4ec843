package solver.equation.calculator;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.github.kexanie.library.MathView;
import solver.equation.calculator.utils.Calculations;
import solver.equation.calculator.utils.SharedPreferencesFile;
import solver.equation.calculator.utils.Solvers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static solver.equation.calculator.CubicQuarticTrigScreensTest.assertPlotted;
import static solver.equation.calculator.CubicQuarticTrigScreensTest.openFromMenu;
import static solver.equation.calculator.CubicQuarticTrigScreensTest.share;
import static solver.equation.calculator.CubicQuarticTrigScreensTest.solve;
import static solver.equation.calculator.CubicQuarticTrigScreensTest.touch;
import static solver.equation.calculator.CubicQuarticTrigScreensTest.type;

/** The branches and error paths of the cubic and quartic solvers, and the tutorial's way out. */
@RunWith(RobolectricTestRunner.class)
public class CubicQuarticRulesTest {

    @Test
    public void cubicAndQuarticBranchesAndWrongInput() throws Exception {
        // Reset before the setters, so they write into this test's application preferences.
        AppStart.freshPreferences();
        SharedPreferencesFile.setLockCubicEquations(false);
        SharedPreferencesFile.setLockFourthDegreeEquations(false);
        // Marked as seen, so the cubic tutorial does not appear. The tutorial test leaves this
        // unset to get it.
        SharedPreferencesFile.setShowedTrainCubic(true);
        Activity activity = openFromMenu(R.id.cubic_equations);

        // Cardano with alpha = beta: a double root.
        String tex = solve(activity, "x^3-3x+2=0");
        // (x-1)^2(x+2) gives -2 and the double root 1.
        assertTrue(tex, tex.startsWith("$$x_1=-2$$$$x_{2,3}=1$$"));
        // Cardano with one real root, the right side moved over first.
        tex = solve(activity, "x^3=8");
        // x^3-8 = (x-2)(x^2+2x+4), and the quadratic factor has no real root.
        assertTrue(tex, tex.startsWith("$$x_1=2$$"));
        assertTrue(tex, tex.contains("$$~~x^3-8=0$$"));
        // An input ending in "=" is read as "=0".
        tex = solve(activity, "x^3+3x^2-x=");
        // x(x^2+3x-1) gives 0 and (-3 ± √13)/2, which is about -3.303 and 0.303.
        assertTrue(tex, tex.startsWith("$$x_1=-3.303$$$$x_2=0.303$$$$x_3=0$$"));
        // x^3 cancels out.
        assertEquals("$$~~" + String.format(activity.getString(R.string.text_incorrect_cubic_equation),
                "x^3-x^3+x=0") + "$$", solve(activity, "x^3-x^3+x=0"));

        // Back returns to the menu, which is given 2 s before it is tapped again.
        activity.onBackPressed();
        AppStart.idle(2);
        activity.findViewById(R.id.quartic_equations).performClick();
        AppStart.idle(1);

        // Biquadratic with roots that are not whole: shown as square roots of y.
        tex = solve(activity, "x^4-5x^2+6=0");
        // With y = x^2, y^2-5y+6 = (y-3)(y-2), so x = ±√3 and ±√2.
        assertTrue(tex, tex.startsWith("$$x_1=\\sqrt{3}$$$$x_2=-\\sqrt{3}$$$$x_3=\\sqrt{2}$$$$x_4=-\\sqrt{2}$$"));
        assertTrue(tex, tex.contains("$$x_2=-\\sqrt{y_1}=-\\sqrt{3}$$"));
        // One y negative: two real and two imaginary roots.
        tex = solve(activity, "x^4-1=0");
        // y^2-1 gives y = 1 and y = -1, and y = -1 yields ±i.
        assertTrue(tex, tex.startsWith("$$x_1=1$$$$x_2=-1$$$$x_3=i $$$$x_4= - i $$"));
        // Both y negative.
        tex = solve(activity, "x^4+5x^2+4=0");
        // y^2+5y+4 gives y = -1 and y = -4. x^3+1=0 is then rejected for lacking an x^4 term.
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
        // The seen flag is unset here, so the tutorial is up while x is typed.
        touch(activity, R.id.button_x);
        assertEquals("x", ((EditText) activity.findViewById(R.id.input)).getText().toString());

        activity.onBackPressed(); // closes the keyboard, and with it the tutorial
        AppStart.idle(1);
        // Only the decor's own content child remains once the overlay is gone.
        assertEquals(1, decor.getChildCount());
        activity.onBackPressed();
        AppStart.idle(2);
        // Leaving without finishing keeps the flag false, so the tutorial shows again next time.
        assertFalse(SharedPreferencesFile.isShowedTrainCubic());

        touch(activity, R.id.cubic_equations); // the menu takes a finger again
        // Reopening cubic adds the overlay again, which makes two children.
        assertEquals(2, decor.getChildCount());
    }

    @Test
    public void cubicAsksForAnEquationAndTakesATrailingOperatorALoneCubeAndAFraction() throws Exception {
        AppStart.freshPreferences();
        SharedPreferencesFile.setLockCubicEquations(false);
        SharedPreferencesFile.setShowedTrainCubic(true);
        Activity activity = openFromMenu(R.id.cubic_equations);

        solve(activity, "");
        // Empty input gives a toast, not a TeX result.
        assertEquals(activity.getString(R.string.text_input_equation), ShadowToast.getTextOfLatestToast());
        // No "=": the trailing operator is cut before "=0" is added.
        String tex = solve(activity, "x^3-8-");
        // x^3-8 has the roots 2 and -1 ± √3 i, with √3 about 1.732.
        assertTrue(tex, tex.startsWith("$$x_1=2$$$$x_{2,3}=-1\u00b11.732i$$"));
        tex = solve(activity, "2x^3=0");
        // 2x^3 = 0 has a triple root at 0.
        assertTrue(tex, tex.startsWith("$$x_1=0$$$$x_{2,3}=0$$"));
        tex = solve(activity, "x^3-27/8=0");
        // 27/8 = 3.375, whose cube root is 1.5.
        assertTrue(tex, tex.startsWith("$$x_1=1.5$$"));
    }

    /** Types the keys, with '.' on the dot key, taps Solve and returns the TeX shown. */
    private static String solveDecimal(Activity activity, String keys) {
        ((EditText) activity.findViewById(R.id.input)).setText("");
        // Limit -1 keeps empty pieces, so a leading, trailing or doubled dot still presses the dot
        // key.
        String[] parts = keys.split("[.]", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) activity.findViewById(R.id.button_dot).performClick();
            type(activity, parts[i]);
        }
        activity.findViewById(R.id.button_solve).performClick();
        AppStart.idle(1);
        return ((MathView) activity.findViewById(R.id.quadratic_equations_mathview)).getText();
    }

    @Test
    public void quarticAsksForAnEquationAndSolvesLoneTermsImaginaryYAndNonMonicForms() throws Exception {
        AppStart.freshPreferences();
        SharedPreferencesFile.setLockFourthDegreeEquations(false);
        Activity activity = openFromMenu(R.id.quartic_equations);
        String noRealRoot = "$$" + activity.getString(R.string.text_no_real_root) + "$$";

        solve(activity, "");
        assertEquals(activity.getString(R.string.text_input_equation), ShadowToast.getTextOfLatestToast());
        String tex = solve(activity, "x^4-16+");
        // x^4-16 gives the real pair ±2 first.
        assertTrue(tex, tex.startsWith("$$x_1=2$$$$x_2=-2$$"));
        tex = solve(activity, "x^4=0");
        assertTrue(tex, tex.startsWith("$$x_1=0$$"));
        // Biquadratic with D < 0: a decimal D, and y = +-i whose roots print without "I".
        tex = solveDecimal(activity, "x^4+0.5x^2+1=0");
        // y^2+0.5y+1 gives D = 0.25-4 = -3.75.
        assertTrue(tex, tex.startsWith(noRealRoot));
        tex = solve(activity, "x^4+1=0");
        assertTrue(tex, tex.startsWith(noRealRoot));
        // a < 0: y1 = -1 is negative, y2 = 4 gives the real pair.
        tex = solve(activity, "-x^4+3x^2+4=0");
        // -y^2+3y+4 = -(y+1)(y-4).
        assertTrue(tex, tex.startsWith("$$x_1=i $$$$x_2= - i $$$$x_3=2$$$$x_4=-2$$"));
        assertPlotted(activity);
        // The share text lists one root per line, indented by two spaces.
        assertTrue(share(activity).endsWith("\n  x3=2\n  x4=-2"));
        // Divided by a: a constant 256/49, and 2*x0 - p at 0 (two double roots 1 +- sqrt(23/7)).
        tex = solve(activity, "49x^4-196x^3-28x^2+448x+256=0");
        // 256/49 is about 5.224. 1 ± √(23/7) = 1 ± 1.813, giving 2.813 and -0.813, each twice.
        assertTrue(tex, tex.startsWith("$$x_1=2.813$$$$x_2=2.813$$$$x_3=-0.813$$$$x_4=-0.813$$"));
        // A resolvent root z near 0.0000008, which a double prints with an exponent.
        tex = solve(activity, "3x^4+x^3-10=0");
        // x3 and x4 are the equation's only two real roots.
        assertTrue(tex, tex.contains("$$x_3=-1.443$$$$x_4=1.275$$"));
        // A triple root at 0 gives both resolvents a triple root too.
        tex = solve(activity, "x^4+x^3=0");
        // x^3(x+1) gives 0 three times and -1.
        assertTrue(tex, tex.startsWith("$$x_1=0$$$$x_2=0$$$$x_3=-1$$$$x_4=0$$"));
    }

    /** The quartic helpers: a biquadratic's four real roots; a power above four stays in the canonical form. */
    @Test
    public void quarticHelpersKeepEveryRootAndEveryTerm() {
        // x^4-3x^2+1 = (x^2-x-1)(x^2+x-1): m comes out a rounding below zero.
        double golden = (1 + Math.sqrt(5)) / 2;
        // x^2-x-1 gives golden and 1-golden, and x^2+x-1 gives golden-1 and -golden. solveQuartic
        // must return them smallest first.
        assertArrayEquals(new double[]{-golden, 1 - golden, golden - 1, golden},
                Solvers.solveQuartic(1, 0, -3, 0, 1), 1e-9);
        // Terms keep their input order and each gets a sign, so x^5 and x^10 are not dropped.
        assertEquals("+x^5+x^10+2x^2-3=0", new Calculations().toCanonicalForm("x^5+x^10+2x^2-3=0"));
    }
}
