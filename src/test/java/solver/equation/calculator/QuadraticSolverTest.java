package solver.equation.calculator;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import solver.equation.calculator.utils.Calculations;
import solver.equation.calculator.utils.SharedPreferencesFile;
import solver.equation.calculator.utils.Solvers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static solver.equation.calculator.LinearSolverTest.sharedText;
import static solver.equation.calculator.LinearSolverTest.solve;

/**
 * The quadratic screen opened from the app's start: method spinner, solution steps, plot, share,
 * and how Symja's output is read.
 */
@RunWith(RobolectricTestRunner.class)
public class QuadraticSolverTest {

    private static final int VIEW = R.id.quadratic_equations_mathview;

    /**
     * Preferences are reset and the quadratic lock cleared before launch, so every test starts
     * from the same state.
     */
    private static Activity openQuadraticScreen() throws Exception {
        AppStart.freshPreferences();
        SharedPreferencesFile.setLockQuadraticEquations(false);
        Activity activity = AppStart.launch().get();
        activity.findViewById(R.id.quadratic_equations).performClick();
        AppStart.idle(1);
        return activity;
    }

    /**
     * Position 0 is Discriminant, as asserted on opening; position 1 is the Vieta's formulas
     * method.
     */
    private static void pickMethod(Activity activity, int position) {
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(position);
        AppStart.idle(1);
    }

    @Test
    public void discriminantAndVietaSolveWithStepsPlotAndShare() throws Exception {
        Activity activity = openQuadraticScreen();
        assertEquals("Discriminant", ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItem().toString());

        // x^2-5x+6: D=25-24=1, roots (5+1)/2=3 and (5-1)/2=2, larger root first.
        String tex = solve(activity, "x^2-5x+6=0", VIEW);
        AppStart.screenshot(activity, "quadratic-solved");
        assertTrue(tex, tex.startsWith("$$~~x_1=3$$$$~~x_2=2$$"));
        assertTrue(tex, tex.contains("$$~~D=(-5)^2-4*(1)*(6)=1$$"));
        assertTrue(tex, tex.contains("$$~~x_1=\\frac{5+1}{2*1}=3$$$$~~x_2=\\frac{5-1}{2*1}=2$$"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.plot).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_share).getVisibility());
        activity.findViewById(R.id.button_share).performClick();
        // The shared text shows roots with two decimals, even where the screen shows whole
        // numbers.
        assertEquals("Equation:\n  x^2-5x+6=0\nSolution:\n  x1=3.00\n  x2=2.00", sharedText(activity));

        // x^2+x+1: D=1-4=-3, so there is no real root and the plot is hidden.
        tex = solve(activity, "x^2+x+1=0", VIEW);
        assertTrue(tex, tex.startsWith("$$~~\\text{No real solutions}$$"));
        assertTrue(tex, tex.contains("=-3$$") && tex.contains("$$~~D<0$$"));
        assertEquals(View.GONE, activity.findViewById(R.id.plot).getVisibility());

        pickMethod(activity, 1);
        tex = solve(activity, "x^2-5x+6=0", VIEW);
        assertTrue(tex, tex.startsWith("$$~~x_1=3$$$$~~x_2=2$$"));
        assertTrue(tex, tex.contains("Solve with Vieta's formulas:"));
        assertTrue(tex, tex.contains("$$~~x_1+x_2=5$$$$~~x_1x_2=6$$"));
        // The Vieta's steps replace the discriminant's "Find x_{1,2}" step.
        assertTrue(tex, !tex.contains("\\text{Find}~x_{1,2}"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.plot).getVisibility());
        activity.findViewById(R.id.button_share).performClick();
        assertEquals("Equation:\n  x^2-5x+6=0\nSolution:\n  x1=3.00\n  x2=2.00", sharedText(activity));
    }

    @Test
    public void unfinishedInputAndARepeatedDivisorAreSolved() throws Exception {
        Activity activity = openQuadraticScreen();

        // The last "=" or operator is dropped, and what is left is read as equal to zero.
        String tex = solve(activity, "x^2-4=", VIEW);
        assertTrue(tex, tex.startsWith("$$~~x_1=2$$$$~~x_2=-2$$"));
        tex = solve(activity, "x^2+3x+", VIEW);
        assertTrue(tex, tex.startsWith("$$~~x_1=0$$$$~~x_2=-3$$"));

        // Both sides are multiplied by x once, though two terms are divided by it.
        tex = solve(activity, "x+2/x+3/x=6", VIEW);
        // x+2/x+3/x=6 times x is x^2+5=6x, so x^2-6x+5=0 with roots 5 and 1.
        assertTrue(tex, tex.contains("$$~~x^2-6x+5=0$$"));
        assertTrue(tex, tex.startsWith("$$~~x_1=5$$$$~~x_2=1$$"));
    }

    /** Symja prints polynomials lowest power first, "-2-3*x+2*x^2", and roots as "1/2+Sqrt(5)/2". */
    @Test
    public void coefficientsAndRootsAreReadFromSymjasOutput() throws Exception {
        Activity activity = openQuadraticScreen();

        // A negative constant before "-3*x" is not summed with the 3.
        String tex = solve(activity, "2x^2-3x-2=0", VIEW);
        assertTrue(tex, tex.contains("Combine like terms:$$~~2x^2-3x-2=0$$"));
        // D=9+16=25, roots (3+5)/4=2 and (3-5)/4=-1/2, kept as a fraction.
        assertTrue(tex, tex.startsWith("$$~~x_1=2$$$$~~x_2=-\\frac{1}{2}$$"));

        // A bare sign in front of x^2 or x is a coefficient of -1 or +1.
        tex = solve(activity, "-x^2+5x-6=0", VIEW);
        assertTrue(tex, tex.contains("$$~~D=(5)^2-4*(-1)*(-6)=1$$"));
        assertTrue(tex, tex.startsWith("$$~~x_1=2$$$$~~x_2=3$$"));
        tex = solve(activity, "x^2-x-1=0", VIEW);
        assertTrue(tex, tex.contains("$$~~D=(-1)^2-4*(1)*(-1)=5$$"));
        assertTrue(tex, tex.startsWith("$$~~x_1=\\frac{1}{2} + \\frac{\\sqrt{5}}{2}$$"));

        // A negative decimal coefficient stays with its x^2 term.
        tex = solve(activity, "-0.5x^2+2=0", VIEW);
        // D=0-4*(-0.5)*2=4, roots -2 and 2; a decimal coefficient gives roots with two decimals.
        assertTrue(tex, tex.contains("$$~~D=(0)^2-4*(-0.5)*(2)=4$$"));
        assertTrue(tex, tex.startsWith("$$~~x_1=-2.00$$$$~~x_2=2.00$$"));
        // A bare sign before a term divided by a number: -x^2/2 and -x/2 stay halves.
        tex = solve(activity, "-x^2/2+2=0", VIEW);
        // The coefficient is -1/2, so D=0-4*(-1/2)*2=4 and the roots stay exact: -2 and 2.
        assertTrue(tex, tex.contains("$$~~D=(0)^2-4*(-\\frac{1}{2})*(2)=4$$"));
        assertTrue(tex, tex.startsWith("$$~~x_1=-2$$$$~~x_2=2$$"));
        tex = solve(activity, "x^2-x/2=0", VIEW);
        assertTrue(tex, tex.contains("Combine like terms:$$~~x^2-\\frac{x}{2}=0$$"));
        assertTrue(tex, tex.startsWith("$$~~x_1=\\frac{1}{2}$$$$~~x_2=0$$"));

        // A constant fraction keeps its whole numerator, and its sign stays outside it.
        tex = solve(activity, "x^2-25/4=0", VIEW);
        assertTrue(tex, tex.contains("Combine like terms:$$~~x^2-\\frac{25}{4}=0$$"));
        // 25/4 is the square of 5/2, so the roots are +5/2 and -5/2.
        assertTrue(tex, tex.startsWith("$$~~x_1=\\frac{5}{2}$$$$~~x_2=-\\frac{5}{2}$$"));

        // D=16-16=0: one root, shown as a single x.
        tex = solve(activity, "x^2-4x+4=0", VIEW);
        assertTrue(tex, tex.startsWith("$$~~x=2$$"));
        assertTrue(tex, tex.contains("$$~~D=0$$"));

        assertEquals("$$~~\\text{The equation }3x+1=0\\text{ is not quadratic}$$", solve(activity, "3x+1=0", VIEW));
        // A power above two, x^10 too, stays in the equation, which is then not quadratic.
        assertEquals("$$~~\\text{The equation }x^2+x^10-4=0\\text{ is not quadratic}$$", solve(activity, "x^2+x^10-4=0", VIEW));

        pickMethod(activity, 1);
        // Vieta's method still shows irrational roots and the plot, and reports no real roots when
        // D<0.
        tex = solve(activity, "x^2-x-1=0", VIEW);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.plot).getVisibility());
        assertTrue(tex, tex.startsWith("$$~~x_1=\\frac{1}{2} + \\frac{\\sqrt{5}}{2}$$$$~~x_2=\\frac{1}{2} - \\frac{\\sqrt{5}}{2}$$"));
        tex = solve(activity, "x^2+x+1=0", VIEW);
        assertTrue(tex, tex.startsWith("$$~~\\text{No real solutions}$$"));
    }

    /** An equation that divides by x is not quadratic: the screen says so, with x as the denominator. */
    @Test
    public void equationDividingByXIsRejectedWithItsFractionShown() throws Exception {
        Activity activity = openQuadraticScreen();
        assertEquals("$$~~" + String.format(activity.getString(R.string.text_incorrect_quad_equation),
                "x^2=\\frac{1}{x}") + "$$", solve(activity, "x^2=1/x", VIEW));
    }

    /** The arithmetic the discriminant step runs, and the quadratic helper's double root at zero. */
    @Test
    public void expressionArithmeticAndTheDoubleRootAtZero() {
        Calculations calculations = new Calculations();
        assertEquals(0, new BigDecimal("5").compareTo(calculations.calculateExpression("2+√9")));
        assertEquals(0, new BigDecimal("1.5").compareTo(calculations.calculateExpression("0.5*3")));
        // A minus right after an operator is the number's sign: 2*(-3).
        assertEquals(0, new BigDecimal("-6").compareTo(calculations.calculateExpression("2*-3")));
        // x^2=0 gives both roots as 0; the delta of 0 asks for exact values.
        assertArrayEquals(new double[]{0, 0}, Solvers.solveQuadric(1, 0, 0), 0);
    }
}
