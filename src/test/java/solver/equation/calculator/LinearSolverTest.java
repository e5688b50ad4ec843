/*
 * Robolectric tests of the linear-equation screen and its Calculations helper. Equations are
 * entered only through the in-app keyboard: the field is cleared by backspace and brackets are
 * closed as a user would close them. Each test then taps Solve and checks the TeX steps, the plot,
 * the shared text, or the solver's own message for bad input. The helper methods type, solve and
 * sharedText are also used by other test classes.
 */
package solver.equation.calculator;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.github.kexanie.library.MathView;
import solver.equation.calculator.utils.Calculations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinearSolverTest {

    /**
     * KEYS and KEY_IDS pair by index, 19 each. ')' is not listed because type handles it
     * separately.
     */
    private static final String KEYS = "0123456789x+-*/^=(.";
    private static final int[] KEY_IDS = {R.id.button_zero, R.id.button_one, R.id.button_two, R.id.button_three,
            R.id.button_four, R.id.button_five, R.id.button_six, R.id.button_seven, R.id.button_eight,
            R.id.button_nine, R.id.button_x, R.id.button_plus, R.id.button_minus, R.id.button_multiple,
            R.id.button_divide, R.id.button_power, R.id.button_result, R.id.button_open_comma, R.id.button_dot};

    /**
     * Clears the input with the keyboard's backspace, then types the text key by key. The "(" key
     * closes its own bracket, so ")" steps over that one when the cursor is at it, as a user does.
     */
    static void type(Activity activity, String text) {
        EditText input = activity.findViewById(R.id.input);
        // The tap focuses the field. The cursor is then stepped to the end with go-right, because
        // backspace deletes before the cursor, and the field is emptied before typing.
        input.performClick();
        while (input.getSelectionStart() < input.length()) activity.findViewById(R.id.button_go_right).performClick();
        while (input.length() > 0) activity.findViewById(R.id.button_backspace).performClick();
        for (char c : text.toCharArray()) {
            int cursor = input.getSelectionStart();
            if (c == ')') {
                // In "3(x-1)" the "(" key has already put ")" after the cursor, so go-right steps
                // over it. In "2x+1)=3" no bracket is at the cursor, so the close key is tapped.
                boolean atOwnBracket = cursor < input.length() && input.getText().charAt(cursor) == ')';
                activity.findViewById(atOwnBracket ? R.id.button_go_right : R.id.button_close_comma).performClick();
            } else {
                activity.findViewById(KEY_IDS[KEYS.indexOf(c)]).performClick();
            }
        }
        // The field must match the text exactly, which catches any key that inserts more or less
        // than its symbol.
        assertEquals(text, input.getText().toString());
    }

    /** Types the equation, taps Solve and returns the TeX the MathView was given. */
    static String solve(Activity activity, String equation, int mathViewId) {
        type(activity, equation);
        // No separate clearing is needed, because type empties the field itself.
        activity.findViewById(R.id.button_solve).performClick();
        AppStart.idle(1);
        return ((MathView) activity.findViewById(mathViewId)).getText();
    }

    /**
     * The Share button must have been tapped already, since this reads the last started intent.
     */
    static String sharedText(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    private static Activity openLinearScreen() throws Exception {
        // The linear row opens without any unlock.
        Activity activity = AppStart.launch().get();
        activity.findViewById(R.id.linear_equations).performClick();
        AppStart.idle(1);
        return activity;
    }

    @Test
    public void typedEquationIsSolvedWithStepsPlotAndShare() throws Exception {
        Activity activity = openLinearScreen();

        // 3(x-1) = 2x+5 expands to -3+3x = 2x+5. Moving terms gives 3x-2x = 5+3, so x = 8.
        String tex = solve(activity, "3(x-1)=2x+5", R.id.linear_equations_mathview);
        AppStart.screenshot(activity, "linear-solved");

        assertTrue(tex, tex.startsWith("$$~~x=8$$"));
        assertTrue(tex, tex.contains("Expand the brackets:$$~~-3+3x=2x+5$$"));
        assertTrue(tex, tex.contains("changing their signs:$$~~3x-2x=+5+3$$"));
        assertTrue(tex, tex.contains("Combine like terms:$$~~x=8$$"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.plot).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_share).getVisibility());

        activity.findViewById(R.id.button_share).performClick();
        assertEquals("Equation:\n  3(x-1)=2x+5\nSolution:\n  x=8", sharedText(activity));

        // A fractional answer is rounded to two places after its fraction step.
        tex = solve(activity, "5-x=2x+1", R.id.linear_equations_mathview);
        // 5 - x = 2x + 1 gives -3x = -4, and x = 4/3 is shown as 1.33.
        assertTrue(tex, tex.startsWith("$$~~x=1.33$$"));
        assertTrue(tex, tex.contains("$$~~-3x=-4$$Find x:$$~~x=\\frac {4}{3}=1.33$$"));
    }

    @Test
    public void badInputAndCancellingXGetTheSolversOwnMessages() throws Exception {
        Activity activity = openLinearScreen();
        int view = R.id.linear_equations_mathview;

        // The ')' here has no opening bracket, so the close key is typed.
        assertEquals("$$~~Brackets~are~not~closed$$", solve(activity, "2x+1)=3", view));
        assertEquals("$$~~\\text{The equation }2+3=5\\text{ is not linear}$$", solve(activity, "2+3=5", view));
        assertEquals("$$~~\\text{The equation }x^2=4\\text{ is not linear}$$", solve(activity, "x^2=4", view));
        // Two terms over x: both sides are multiplied by x once, and 1+2=3x is linear.
        String tex = solve(activity, "1/x+2/x=3", view);
        // Multiplying by x gives 1 + 2 = 3x, so x = 1.
        assertTrue(tex, tex.startsWith("$$~~x=1$$"));

        // When the x terms cancel, 0=b has no solution and 0=0 holds for every x.
        tex = solve(activity, "2x+1=2x+3", view);
        // Both 2x terms cancel and leave 0 = 2.
        assertTrue(tex, tex.startsWith("$$~~x=\\text{No real solutions}$$"));
        assertTrue(tex, tex.contains("Combine like terms:$$~~0=2$$"));
        // Both sides expand to 2x + 2, so 0 = 0 holds.
        tex = solve(activity, "2(x+1)=2x+2", view);
        assertTrue(tex, tex.startsWith("$$~~x=\\text{any real number}$$"));

        // An unfinished input loses its last "=" or operator and is read as equal to zero.
        tex = solve(activity, "2x+4=", view);
        // "2x+4=" is read as 2x + 4 = 0, so x = -2.
        assertTrue(tex, tex.startsWith("$$~~x=-2$$"));
        // A lone "=" keeps its text in the message.
        assertEquals("$$~~\\text{The equation }=\\text{ is not linear}$$", solve(activity, "=", view));
        // The trailing "*" is dropped, so 3x - 6 = 0 gives x = 2.
        tex = solve(activity, "3x-6*", view);
        assertTrue(tex, tex.startsWith("$$~~x=2$$"));
    }

    @Test
    public void powerWithXAsExponentIsNotLinear() throws Exception {
        Activity activity = openLinearScreen();
        assertEquals("$$~~\\text{The equation }2^x=8\\text{ is not linear}$$",
                solve(activity, "2^x=8", R.id.linear_equations_mathview));
    }

    /** Fractions and products of whole numbers, and brackets beside a stray sign. */
    @Test
    public void fractionsAndBracketsOfTheCalculationHelpers() {
        Calculations calculations = new Calculations();
        // 12/4 is worked out to 3 in front of x, and in "2x*3" the product 2·3 becomes the
        // coefficient 6.
        assertEquals("3x=6", calculations.calcFraction("12/4x=6"));
        assertEquals("6x=6", calculations.calcFraction("2x*3=6"));
        // The bracket is expanded with the constant term first, and the trailing '+' is left as it
        // was.
        assertEquals("2+2x+", calculations.expandParentheses("2(x+1)+"));
    }
}
