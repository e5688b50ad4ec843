package solver.equation.calculator;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.matheclipse.core.eval.ExprEvaluator;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.github.kexanie.library.MathView;
import solver.equation.calculator.solvers.SystemEquationsSolver;

import static org.junit.Assert.assertTrue;

/** Gaussian elimination's pivot rules, straight on the solver. */
@RunWith(RobolectricTestRunner.class)
public class SystemEquationsSolverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ExprEvaluator evaluator = new ExprEvaluator();

    /**
     * A new MathView per call holds only this solve's text; b.length is the size, so a must be
     * b.length rows of as many columns.
     */
    private String gauss(double[][] a, double... b) {
        MathView view = new MathView(context, null);
        new SystemEquationsSolver().solveGauss(context, a, b, view, b.length, evaluator);
        return view.getText();
    }

    @Test
    public void eliminationReachesEveryRowAndStopsOnZeroColumns() {
        // Row 3 already has 0 under the first pivot; the rows after it must still be eliminated.
        String tex = gauss(new double[][]{{1, 2, 3, 4}, {2, 1, 0, 1}, {0, 1, 1, 1}, {1, 0, 0, 2}}, 10, 4, 3, 3);
        assertTrue(tex, tex.startsWith("$$\\{\\{x_1\\},\\{x_2\\},\\{x_3\\},\\{x_4\\}\\}~=~\\{\\{1\\},\\{1\\},\\{1\\},\\{1\\}\\}$$"));
        // A step whose right-hand side stays the same must not end the elimination.
        tex = gauss(new double[][]{{2, 1, 0}, {1, 2, 1}, {0, 1, 2}}, 3, 4, 3);
        assertTrue(tex, tex.startsWith("$$\\{\\{x_1\\},\\{x_2\\},\\{x_3\\}\\}~=~\\{\\{1\\},\\{1\\},\\{1\\}\\}$$"));

        String noUnique = context.getString(R.string.text_many_solutions);
        // Zero pivots with nothing to swap in: the column is left and the system has no unique solution.
        tex = gauss(new double[][]{{0, 1}, {0, 2}}, 1, 2);
        assertTrue(tex, tex.contains(noUnique));
        tex = gauss(new double[][]{{0, 1}, {0, 0}}, 1, 0);
        assertTrue(tex, tex.contains(noUnique));
        // All rows are equal, so after the first pivot the other columns are all zero.
        tex = gauss(new double[][]{{1, 1, 1}, {1, 1, 1}, {1, 1, 1}}, 1, 2, 3);
        assertTrue(tex, tex.contains(noUnique));
    }
}
