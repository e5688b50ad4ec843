/*
 * Drives the systems-of-linear-equations screen from the app's menu under Robolectric, typing
 * coefficients key by key on the in-app keyboard, pressing Solve and reading back the TeX the math
 * view renders. Every test calls openSystems first, because it sets the shared activity field that
 * all the helpers read. solve fills the grid through type, select changes the equation count or
 * method spinner, and sharedText reads the send intent that a share button starts. The tests check
 * elimination steps, Cramer determinants, how typed values are read, the share text and the theory
 * dialog, each of which follows the selected method.
 */
package solver.equation.calculator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.github.kexanie.library.MathView;
import solver.equation.calculator.utils.SharedPreferencesFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The systems screen's jobs, from the app's start: grid, Gauss, Cramer, share and theory. */
@RunWith(RobolectricTestRunner.class)
public class SystemLinearEquationsTest {

    /**
     * Rows are equations 1 to 3 and columns are x1, x2, x3 and then b, so index 3 is always the
     * right-hand side even when only two unknowns are shown; with no fourth row, solve handles at
     * most three equations.
     */
    private static final int[][] FIELDS = {
            {R.id.input_one_x1, R.id.input_one_x2, R.id.input_one_x3, R.id.input_b1},
            {R.id.input_two_x1, R.id.input_two_x2, R.id.input_two_x3, R.id.input_b2},
            {R.id.input_three_x1, R.id.input_three_x2, R.id.input_three_x3, R.id.input_b3}};

    /**
     * Null until openSystems runs; every other helper finds its views through this activity.
     */
    private Activity activity;

    /**
     * Preferences are reset and the systems lock is cleared before launch, so each test starts
     * from the menu with the systems screen opened by its own button.
     */
    private void openSystems() throws Exception {
        AppStart.freshPreferences();
        SharedPreferencesFile.setLockSystemsLinearEquations(false);
        activity = AppStart.launch().get();
        activity.findViewById(R.id.system_linear_equations).performClick();
        AppStart.idle(1);
    }

    /**
     * The idle step lets the spinner's selection reach the screen, so the grid or method has
     * changed before the next view lookup.
     */
    private void select(int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        AppStart.idle(1);
    }

    /** Taps the field, clears it with the backspace key and types text on the in-app keyboard. */
    private void type(int field, String text) {
        // Clicking the field first makes it the one the in-app keys edit; each backspace click
        // must remove one character, or the loop never ends.
        EditText edit = activity.findViewById(field);
        edit.performClick();
        while (edit.length() > 0) {
            activity.findViewById(R.id.button_backspace).performClick();
        }
        // Minus, slash and dot have their own keys; every other character is taken as a digit and
        // indexes the ten digit buttons, so '7' gives index 7 and button_seven, and a character
        // outside these throws. An empty text types nothing and leaves the field empty.
        for (char c : text.toCharArray()) {
            int key = c == '-' ? R.id.button_minus : c == '/' ? R.id.button_divide : c == '.' ? R.id.button_dot
                    : new int[]{R.id.button_zero, R.id.button_one, R.id.button_two, R.id.button_three, R.id.button_four,
                    R.id.button_five, R.id.button_six, R.id.button_seven, R.id.button_eight, R.id.button_nine}[c - '0'];
            activity.findViewById(key).performClick();
        }
        // This holds even for "1.5.7": the field keeps both dots, and only the solve reads the
        // value as 1.5.
        assertEquals(text, edit.getText().toString());
    }

    /** Rows of "a1 a2 [a3] b" typed into the grid, then Solve; returns the TeX shown. */
    private String solve(String... rows) {
        // Each row is split on spaces; all tokens but the last fill x1, x2 and so on in order, and
        // the last always goes to b. "1 1 3" sets x1=1, x2=1, b=3, while "1 1" sets only x1 and b
        // and leaves x2 as it was.
        for (int i = 0; i < rows.length; i++) {
            String[] values = rows[i].split(" ");
            for (int j = 0; j < values.length - 1; j++) {
                type(FIELDS[i][j], values[j]);
            }
            type(FIELDS[i][3], values[values.length - 1]);
        }
        // When the solve is refused, the text read here is still the previous result.
        activity.findViewById(R.id.button_solve).performClick();
        AppStart.idle(1);
        return ((MathView) activity.findViewById(R.id.system_equations_mathview)).getText();
    }

    private String sharedText() {
        // The share button starts a chooser whose EXTRA_INTENT wraps the ACTION_SEND carrying the
        // text; taking the next started activity consumes it, so each share is read once.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void countSetsTheGridAndGaussSolvesTypedSystems() throws Exception {
        openSystems();
        Spinner count = activity.findViewById(R.id.spin_count_equations);
        // The count spinner starts at 4 with the fourth row shown; position 1 gives three
        // equations and position 0 gives two.
        assertEquals("4", count.getSelectedItem().toString());
        assertTrue(activity.findViewById(R.id.input_four_x4).isShown());
        select(R.id.spin_count_equations, 1);
        assertTrue(activity.findViewById(R.id.input_three_x3).isShown());
        assertFalse(activity.findViewById(R.id.equation_four).isShown());
        assertFalse(activity.findViewById(R.id.input_one_x4).isShown());
        assertEquals(activity.getString(R.string.title_gauss_method),
                ((Spinner) activity.findViewById(R.id.spinner_methods)).getSelectedItem().toString());

        // x2+x3=2, x1+x3=2, x1+x2=2: a zero first pivot (swap) and a row already 0 in the column.
        String tex = solve("0 1 1 2", "1 0 1 2", "1 1 0 2");
        // Row 1 starts with 0, so it is swapped with row 2; the new row 2, 0 1 1 2, needs no step
        // for column 1, but row 3 still has row 1 subtracted.
        assertTrue(tex, tex.contains("\\text{Swap rows }2\\text{ and }1"));
        assertTrue(tex, tex.contains("\\text{Subtract row }1\\text{ multiplied by }1\\text{ from row }3"));
        assertTrue(tex, tex.startsWith("$$\\{\\{x_1\\},\\{x_2\\},\\{x_3\\}\\}~=~\\{\\{1\\},\\{1\\},\\{1\\}\\}$$"));

        select(R.id.spin_count_equations, 0);
        assertFalse(activity.findViewById(R.id.equation_three).isShown());
        assertFalse(activity.findViewById(R.id.input_one_x3).isShown());
        AppStart.screenshot(activity, "systems-gauss-grid");
        tex = solve("1 1 3", "1 -1 1");
        // x1+x2=3 minus row 1 from x1-x2=1 leaves -2x2=-2, so x2=1 and x1=2.
        assertTrue(tex, tex.contains("\\text{Subtract row }1\\text{ multiplied by }1\\text{ from row }2"));
        assertTrue(tex, tex.startsWith("$$\\{\\{x_1\\},\\{x_2\\}\\}~=~\\{\\{2\\},\\{1\\}\\}$$"));
        assertTrue(activity.findViewById(R.id.layout_share).isShown());

        // 2x1+2x2=2, x1+x2=2 has no solution.
        tex = solve("2 2 2", "1 1 2");
        // Row 1 divided by 2 is x1+x2=1, and subtracting it from row 2 leaves 0=1, so no answer
        // vector appears.
        assertTrue(tex, tex.contains("\\text{Divide row }1\\text{ by }2"));
        assertTrue(tex, tex.contains(activity.getString(R.string.text_many_solutions)));
        assertFalse(tex, tex.contains("~=~"));
    }

    @Test
    public void cramerGivesDeterminantsAndAnswer() throws Exception {
        openSystems();
        // Position 1 of the method spinner is Cramer; the count is chosen after it.
        select(R.id.spinner_methods, 1);
        select(R.id.spin_count_equations, 0);
        String tex = solve("1 1 3", "1 -1 1");
        assertTrue(tex, tex.startsWith(activity.getString(R.string.text_system_solution)
                + "$$\\{\\{x_1\\},\\{x_2\\}\\}~=~\\{\\{2\\},\\{1\\}\\}$$"));
        // Δ=1·(-1)-1·1=-2 and Δ1=3·(-1)-1·1=-4, so x1=2; Δ2=1·1-3·1=-2, so x2=1.
        assertTrue(tex, tex.contains("\\Delta = \\left(\\begin{array}{cc}1&1\\\\[2ex]1&-1\\end{array}\\right)=-2"));
        assertTrue(tex, tex.contains("\\Delta_1=\\left(\\begin{array}{cc}3&1\\\\[2ex]1&-1\\end{array}\\right)=-4"));
        assertTrue(tex, tex.contains("x_2=\\frac{\\Delta_2}{\\Delta}=\\frac{(-2)}{(-2)}=1"));

        select(R.id.spin_count_equations, 1);
        tex = solve("2 1 -1 8", "-3 -1 2 -11", "-2 1 2 -3");
        assertTrue(tex, tex.contains("~=~\\{\\{2\\},\\{3\\},\\{-1\\}\\}$$"));
        // Expanding along row 1: 2·(-2-2)-1·(-6+4)+(-1)·(-3-2)=-8+2+5=-1.
        assertTrue(tex, tex.contains("\\end{array}\\right)=-1$$"));

        tex = solve("1 2 3 1", "4 5 6 2", "7 8 9 3");
        // The rows 1 2 3, 4 5 6 and 7 8 9 give a zero determinant, and the whole text is then just
        // the no-solution string.
        assertEquals(activity.getString(R.string.text_no_solution), tex);
    }

    @Test
    public void shareAndTheoryDialogFollowTheMethod() throws Exception {
        openSystems();
        select(R.id.spin_count_equations, 0);
        solve("1 1 3", "1 -1 1");
        activity.findViewById(R.id.button_share).performClick();
        // The Gauss share writes each term as coefficient*xi with its sign and prints the answers
        // as integers.
        assertEquals(activity.getString(R.string.text_system_equations) + ":\n1*x1 +1*x2 =3\n1*x1 -1*x2 =1\n"
                + activity.getString(R.string.text_solution) + "\nx1=2\nx2=1\n", sharedText());

        activity.findViewById(R.id.icon_info).performClick();
        // The longer idle gives the dialog time to load; the full alpha and the hidden progress
        // view checked below show that its content has replaced the progress view.
        AppStart.idle(5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.text_gauss_info),
                ((TextView) dialog.findViewById(R.id.text_info_dialog)).getText().toString());
        assertEquals(activity.getString(R.string.text_gauss_info_math),
                ((MathView) dialog.findViewById(R.id.infoView)).getText());
        assertEquals(1f, dialog.findViewById(R.id.layout_info_view).getAlpha(), 0f);
        assertEquals(View.GONE, dialog.findViewById(R.id.progressDialog).getVisibility());
        dialog.findViewById(R.id.button_share_dialog).performClick();
        assertEquals(activity.getString(R.string.text_theory_linear_share), sharedText());
        dialog.findViewById(R.id.button_close_dialog).performClick();
        assertFalse(dialog.isShowing());

        select(R.id.spinner_methods, 1);
        select(R.id.spin_count_equations, 0);
        solve("1 1 3", "1 -1 1");
        activity.findViewById(R.id.button_share).performClick();
        // Cramer's share prints the same answers as doubles, 2.0 and 1.0.
        assertTrue(sharedText().endsWith(activity.getString(R.string.text_solution) + "\nx1=2.0\nx2=1.0\n"));
        activity.findViewById(R.id.icon_info).performClick();
        AppStart.idle(5);
        dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // With Cramer selected, the dialog shows the strings named for quadratic theory.
        assertEquals(activity.getString(R.string.text_quad_eq_info),
                ((TextView) dialog.findViewById(R.id.text_info_dialog)).getText().toString());
        dialog.findViewById(R.id.button_share_dialog).performClick();
        assertEquals(activity.getString(R.string.text_theory_quad_share), sharedText());
    }

    @Test
    public void typedValuesFollowTheFieldRules() throws Exception {
        openSystems();
        select(R.id.spin_count_equations, 0);
        // An empty field counts as 0: x1+x2=3, x1=1.
        type(FIELDS[1][1], "");
        // The empty x2 of row 2 is read as 0, so x1=1 and, from x1+x2=3, x2=2.
        String tex = solve("1 1 3", "1 1");
        assertTrue(tex, tex.startsWith("$$\\{\\{x_1\\},\\{x_2\\}\\}~=~\\{\\{1\\},\\{2\\}\\}$$"));

        // 2/3 x1 = 2, x2 = /2 (a leading "/" reads as 1/2), a second dot cuts the value: 1.5.7 = 1.5.
        tex = solve("2/3 0 2", "0 1.5.7 /2");
        // Row 1 gives (2/3)x1=2, so x1=3; row 2 gives 1.5x2=1/2, so x2=1/3.
        assertTrue(tex, tex.startsWith("$$\\{\\{x_1\\},\\{x_2\\}\\}~=~\\{\\{3\\},\\{\\frac{1}{3}\\}\\}$$"));

        // A division by zero refuses the solve and leaves the last result.
        String before = tex;
        tex = solve("1 1 3", "1 -1 3/0");
        assertEquals(before, tex);
        // A refused solve shows a toast and leaves the math view as it was.
        assertEquals(activity.getString(R.string.text_no_solution), ShadowToast.getTextOfLatestToast());

        // A value Symja cannot read is refused too.
        tex = solve("1 1 3", "1 -1 -");
        assertEquals(before, tex);
        // showedToast searches every toast shown, not only the latest.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.text_incorrect_system_type)));
    }

    @Test
    public void decimalDivisorsAndFractionsOnTheRightAreValues() throws Exception {
        openSystems();
        select(R.id.spin_count_equations, 0);
        // 1/0.5 x1 = 3/4 and x2 = 1/0.25: a divisor 0.5 is no division by zero, 3/4 is not 31/4.
        String tex = solve("1/0.5 0 3/4", "0 1 1/0.25");
        // 1/0.5=2, so 2x1=3/4 gives 3/8; 1/0.25 gives x2=4.
        assertTrue(tex, tex.startsWith("$$\\{\\{x_1\\},\\{x_2\\}\\}~=~\\{\\{\\frac{3}{8}\\},\\{4\\}\\}$$"));
    }
}
