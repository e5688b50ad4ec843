/*
 * Solves a square linear system either by Gaussian elimination with partial pivoting or by
 * Cramer's rule, and renders each step as LaTeX in a MathView while also building a plain-text
 * summary. Each public solve method resets the shared state (evaluator, step list, divide-by-zero
 * flag, summary text), turns the coefficients into fraction strings, appends explanation steps to
 * the step list, and finally joins the steps, each wrapped in $$...$$, into the view. The private
 * helpers render systems, augmented matrices and determinant matrices through the evaluator,
 * Calculations.scale and toTeXForm. getSolution returns the summary built by the most recent solve
 * call.
 */
package solver.equation.calculator.solvers;

import android.content.Context;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.math3.fraction.Fraction;
import org.matheclipse.core.eval.ExprEvaluator;

import solver.equation.calculator.R;
import solver.equation.calculator.utils.Calculations;

public class SystemEquationsSolver {
    private String[][] prevA;
    private String[] prevB;
    private String valueXLast;
    private int columns, rows;
    /**
     * Ordered LaTeX steps shown to the user; each solve clears it first, so it only ever holds one
     * run's steps.
     */
    private List<String> decision = new ArrayList<>();
    private ExprEvaluator evaluator;
    /**
     * Set when a rendered matrix has a "/0" entry (Gauss) or the determinant is zero or gives NaN
     * or -Infinity (Cramer); either case shows the no-solution text instead of the steps.
     */
    private boolean divByZero = false;
    private Calculations calculations = new Calculations();
    /**
     * Plain-text summary: the system text first, then one "xi=value" line per unknown appended as
     * they are found.
     */
    private String endSolution;

    /**
     * Rewrites slash fractions as \frac. The first pass takes numeric fractions, e.g. "3/4"
     * becomes "\frac{3}{4}" and "1/2/3" becomes "\frac{\frac{1}{2}}{3}"; the second takes a
     * parenthesised numerator, e.g. "(6)/(3)" becomes "\frac{(6)}{(3)}". String.replace swaps
     * every occurrence of a match at once.
     */
    private static String toTeXForm(String s) {
        Matcher matcher = Pattern.compile("([.0-9]+[/][-]?[.0-9]+[/]?([.0-9]+)?)").matcher(s);
        while (matcher.find()) {
            String find = matcher.group();
            String[] findSplit = find.split("/");
            if (findSplit.length < 3) {
                s = s.replace(find, "\\frac{" + findSplit[0] + "}{" + findSplit[1] + "}");
            } else {
                s = s.replace(find, "\\frac{\\frac{" + findSplit[0] + "}{" + findSplit[1] + "}}{" + findSplit[2] + "}");
            }
        }
        matcher = Pattern.compile("([(][(){}\\\\A-Za-z.0-9/*+-]*[)])[/]([(]?[{}\\\\A-Za-z.0-9/*+-]*[)]?)").matcher(s);
        while (matcher.find()) {
            String find = matcher.group();
            String[] findSplit = find.split("/");
            if (findSplit.length < 3) {
                s = s.replace(find, "\\frac{" + findSplit[0] + "}{" + findSplit[1] + "}");
            } else {
                s = s.replace(find, "\\frac{\\frac{" + findSplit[0] + "}{" + findSplit[1] + "}}{" + findSplit[2] + "}");
            }
        }
        // A leading plus, e.g. "+\frac{1}{2}", is dropped so a first term doesn't start with a
        // sign.
        if (!s.isEmpty() && s.charAt(0) == '+') {
            s = s.substring(1, s.length());
        }
        return s;
    }

    /**
     * arrA must be countUnknowns by countUnknowns and arrB of length countUnknowns; both are
     * changed in place by row scaling, swaps and elimination, and the string copies are kept in
     * step with them.
     */
    public void solveGauss(Context context, double[][] arrA, double[] arrB, MathView mathView, int countUnknowns, ExprEvaluator evaluator) {
        mathView.setText("");
        rows = countUnknowns;
        divByZero = false;
        columns = countUnknowns;
        this.evaluator = evaluator;
        prevA = new String[countUnknowns][countUnknowns];
        prevB = new String[countUnknowns];
        String[][] stringArrayA = new String[countUnknowns][countUnknowns];
        String[] stringArrayB = new String[countUnknowns];
        for (int i = 0; i < countUnknowns; i++) {
            for (int j = 0; j < countUnknowns; j++) {
                // Apache Fraction prints "1 / 2", so removing spaces gives "1/2"; a whole value
                // such as 2.0 prints as "2".
                stringArrayA[i][j] = new Fraction(arrA[i][j]).toString().replaceAll(" ", "");
            }
            stringArrayB[i] = new Fraction(arrB[i]).toString().replaceAll(" ", "");
        }
        endSolution = mathView.getContext().getString(R.string.text_system_equations) + ":\n" + getSystemToShare(stringArrayA, stringArrayB);
        decision.clear();
        decision.add(context.getString(R.string.text_init_system));
        decision.add(getSystemEquations(stringArrayA, stringArrayB));
        // getSystemEquations writes an "x_" term only for a coefficient that isn't "0", so an
        // all-zero coefficient matrix goes to the final branch and is reported as having many
        // solutions.
        if (getSystemEquations(stringArrayA, stringArrayB).contains("x_")) {
            for (int i = 0; i < countUnknowns; i++) {
                boolean uniform = true;
                // For two or more unknowns a row counts as uniform when every coefficient and the
                // right side equal the first, nonzero coefficient, e.g. 3x1+3x2=3; such a row is
                // divided through and becomes all 1s.
                for (int j = 1; j < countUnknowns; j++) {
                    if (!stringArrayA[i][0].equals(stringArrayA[i][j])) {
                        uniform = false;
                    }
                    if (!stringArrayB[i].equals(stringArrayA[i][j])) {
                        uniform = false;
                    }
                    if (stringArrayA[i][0].equals("0")) {
                        uniform = false;
                    }
                }
                if (uniform) {
                    decision.add(String.format(context.getString(R.string.text_divide_row), String.valueOf(i + 1), stringArrayA[i][i]));
                    for (int j = 0; j < countUnknowns; j++) {
                        stringArrayA[i][j] = "1";
                        arrA[i][j] = 1;
                        stringArrayB[i] = "1";
                        arrB[i] = 1;
                    }
                    decision.add(getSystemMatrix(stringArrayA, stringArrayB));
                }
            }
            // Partial pivoting: the row from k down with the largest absolute value in column k is
            // swapped into row k, e.g. column values 1, -3, 2 select the -3 row. Double and string
            // rows are swapped together so they keep describing the same matrix.
            for (int k = 0; k < countUnknowns; k++) {
                {
                    int imax = k;
                    for (int i = k + 1; i < countUnknowns; i++) {
                        if (Math.abs(arrA[i][k]) > Math.abs(arrA[imax][k])) {
                            imax = i;
                        }
                    }
                    double[] tempA = arrA[k];
                    arrA[k] = arrA[imax];
                    arrA[imax] = tempA;
                    String[] tempStringA = stringArrayA[k];
                    stringArrayA[k] = stringArrayA[imax];
                    stringArrayA[imax] = tempStringA;
                    double tempB = arrB[k];
                    arrB[k] = arrB[imax];
                    arrB[imax] = tempB;
                    String stringTempB = stringArrayB[k];
                    stringArrayB[k] = stringArrayB[imax];
                    stringArrayB[imax] = stringTempB;
                    // The swap runs even when imax equals k, where it changes nothing; a swap step
                    // is only shown when rows really moved.
                    if (imax != k) {
                        decision.add(String.format(context.getString(R.string.text_swap), String.valueOf(imax + 1), String.valueOf(k + 1)));
                        decision.add(getSystemMatrix(stringArrayA, stringArrayB));
                    }
                }
                for (int i = k + 1; i < countUnknowns; i++) {
                    // After the swap a zero pivot means the column is 0 from row k down: there is
                    // nothing to eliminate in it, and the check below finds no unique solution.
                    if (arrA[k][k] == 0) {
                        break;
                    }
                    // Factor that clears column k in row i: with pivot 2 and 4 below it the factor
                    // is 2, so row i loses twice row k. Columns left of k are already zero in both
                    // rows, so the inner loop starts at k.
                    double quotient = arrA[i][k] / arrA[k][k];
                    // A zero factor means row i already has 0 in this column; the rows below it
                    // are still eliminated.
                    if (quotient == 0) {
                        continue;
                    }
                    arrB[i] -= arrB[k] * quotient;
                    // The fraction strings are rebuilt from the doubles after each update so the
                    // shown matrix follows the arithmetic.
                    stringArrayB[i] = new Fraction(arrB[i]).toString().replaceAll(" ", "");
                    for (int j = k; j < countUnknowns; j++) {
                        arrA[i][j] -= arrA[k][j] * quotient;
                        stringArrayA[i][j] = new Fraction(arrA[i][j]).toString().replaceAll(" ", "");
                    }
                    decision.add(String.format(context.getResources().getString(R.string.pivot), String.valueOf(k + 1), toTeXForm(new Fraction(quotient).toString().replaceAll(" ", "")), String.valueOf(i + 1)));
                    String system = getSystemMatrix(stringArrayA, stringArrayB);
                    // getSystemMatrix returns this marker instead of TeX when a coefficient text
                    // contains "/0" or "/(0)".
                    if (system.equals("div_by_0")) {
                        decision.add(mathView.getContext().getString(R.string.div_by_zero));
                        divByZero = true;
                    } else {
                        decision.add(system);
                    }
                }
            }
            // A unique solution is assumed only when every diagonal entry is nonzero and every
            // entry below the diagonal is zero, evaluated from the fraction strings; the loop
            // stops at the first failure.
            if (!divByZero) {
                boolean thereIsSolution = true;
                for (int i = 0; i < countUnknowns && thereIsSolution; i++) {
                    if (evaluator.evaluate(stringArrayA[i][i]).evalDouble() == 0) {
                        thereIsSolution = false;
                    }
                    for (int j = 0; j < i; j++) {
                        if (thereIsSolution && evaluator.evaluate(stringArrayA[i][j]).evalDouble() != 0) {
                            thereIsSolution = false;
                        }
                    }
                }
                if (thereIsSolution) {
                    decision.add(context.getString(R.string.text_result_system));
                    decision.add(getSystemEquations(stringArrayA, stringArrayB));
                    String req = stringArrayB[countUnknowns - 1] + "/" + stringArrayA[countUnknowns - 1][countUnknowns - 1];

                    // The step for the last unknown is added only when the divisor text isn't "0"
                    // or "(0)".
                    if (!(req.contains("/0") || req.contains("/(0)"))) {
                        // With last-row right side 6 and pivot 3 in a two-unknown system this
                        // gives "x_2=\frac{(6)}{(3)}=2"; the second part evaluates ((6)/(3)) and
                        // prints it as a fraction.
                        String xLastTexForm = "x_" + countUnknowns + "=" + toTeXForm("(" + toTeXForm(stringArrayB[countUnknowns - 1]) + ")/(" + toTeXForm(stringArrayA[countUnknowns - 1][countUnknowns - 1]) + ")") + "=" +
                                toTeXForm(new Fraction(evaluator.evaluate("((" + stringArrayB[countUnknowns - 1] + ")/(" + stringArrayA[countUnknowns - 1][countUnknowns - 1] + "))").evalDouble()).toString().replaceAll(" ", ""));
                        // Kept for the plain-text summary, which printSolution completes after the
                        // other unknowns, so it must be set before that call.
                        valueXLast = "x" + countUnknowns + "=" + evaluator.evaluate("((" + stringArrayB[countUnknowns - 1] + ")/(" + stringArrayA[countUnknowns - 1][countUnknowns - 1] + "))").toString();
                        decision.add(String.format(context.getString(R.string.text_get_x_system), String.valueOf(countUnknowns)));
                        decision.add(xLastTexForm);
                    }
                    double x[] = new double[countUnknowns];
                    String[] illustrativeSolution = new String[countUnknowns];
                    // Back substitution from the last row up: x[i] = (b[i] - sum of a[i][j]*x[j]
                    // for j > i) / a[i][i]. For rows [2 1 | 5] and [0 3 | 6], x2 = 6/3 = 2 and x1
                    // = (5 - 1*2)/2 = 1.5.
                    for (int i = rows - 1; i >= 0; --i) {
                        StringBuilder stringBuilderOne = new StringBuilder();
                        double s = 0;
                        for (int j = i + 1; j < countUnknowns; j++) {

                            s += arrA[i][j] * x[j];
                            String temp = new Fraction(x[j]).toString().replaceAll(" ", "");
                            // An empty fraction text is written as 0 so the product stays a valid
                            // expression.
                            if (temp.isEmpty()) {
                                temp = "0";
                            }
                            stringBuilderOne.append("(").append(stringArrayA[i][j]).append(")*(").append(temp).append(")").append("+");
                        }
                        x[i] = (arrB[i] - s) / arrA[i][i];
                        // The last row has no later unknowns, so its sum is written "0", giving
                        // e.g. "(6-(0))/(3)".
                        if (stringBuilderOne.length() == 0) {
                            stringBuilderOne = new StringBuilder("0");
                        }
                        if (stringBuilderOne.charAt(stringBuilderOne.length() - 1) == '+') {
                            stringBuilderOne = new StringBuilder(stringBuilderOne.substring(0, stringBuilderOne.length() - 1));
                        }
                        // The expression the evaluator later computes and shows; for the example
                        // above row 1 gives "(5-((1)*(2)))/(2)".
                        illustrativeSolution[i] = ("(" + new Fraction(arrB[i]).toString().replaceAll(" ", "") + "-(" + stringBuilderOne + ")" + ")" + "/(" + new Fraction(arrA[i][i]).toString().replaceAll(" ", "") + ")");
                    }
                    printSolution(illustrativeSolution, mathView);
                } else {
                    // Reached when a diagonal entry is zero or a below-diagonal entry isn't; the
                    // reduced system is shown with the many-solutions text.
                    decision.add(context.getString(R.string.text_many_solutions));
                    decision.add(getSystemEquations(stringArrayA, stringArrayB));
                    StringBuilder stringBuilder = new StringBuilder();
                    for (String items : decision) {
                        stringBuilder.append("$$").append(items).append("$$");
                    }
                    mathView.setText(stringBuilder.toString());
                }
            } else {
                mathView.setText(context.getString(R.string.text_no_solution));
            }
        } else {
            decision.add(context.getString(R.string.text_matrix));
            decision.add(getSystemMatrix(stringArrayA, stringArrayB));
            decision.add(context.getString(R.string.text_many_solutions));
            decision.add(getSystemEquations(stringArrayA, stringArrayB));
            StringBuilder stringBuilder = new StringBuilder();
            for (String items : decision) {
                stringBuilder.append("$$").append(items).append("$$");
            }
            mathView.setText(stringBuilder.toString());
        }
    }

    /**
     * Builds the evaluator's nested-list text for Det, e.g. rows [1, 0.5] and [2, 3] give
     * "{{1,1/2},{2,3}}". array.length is used for both dimensions, so the matrix must be square.
     */
    private String getMatrixForDet(double[][] array) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        for (int i = 0; i < array.length; i++) {
            stringBuilder.append("{");
            for (int j = 0; j < array.length; j++) {
                if (j != array.length - 1) {
                    stringBuilder.append(new Fraction(array[i][j]).toString().replaceAll(" ", "")).append(",");
                } else {
                    stringBuilder.append(new Fraction(array[i][j]).toString().replaceAll(" ", ""));
                }
            }
            if (i != array.length - 1) {
                stringBuilder.append("},");
            } else {
                stringBuilder.append("}");
            }
        }
        return stringBuilder.append("}").toString();
    }

    /**
     * temp holds one evaluable expression per unknown in order; the shown text starts with the
     * solution vector and is followed by every collected step.
     */
    private void printSolution(String[] temp, MathView mathView) {
        StringBuilder sb = new StringBuilder();
        StringBuilder xStr = new StringBuilder();
        for (int i = 0; i < temp.length; i++) {
            // Each "--" pair becomes "+", e.g. "5--2" becomes "5+2", repeated until none is left.
            while (temp[i].contains("--")) {
                temp[i] = temp[i].replaceFirst("([-][-])", "+");
            }
        }
        for (String value : temp) {
            xStr.append("{").append(new Fraction(evaluator.evaluate(value).evalDouble()).toString().replaceAll(" ", "")).append("}");
        }
        // Builds "{x}{x}..." with one entry per unknown, turns it into a column through TexForm,
        // then renames each bare x in order to x_1, x_2, ...; the negative lookahead skips x's
        // already renamed, so each pass changes the next one.
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : temp) {
            stringBuilder.append("{x}");
        }
        String testX = String.valueOf(stringBuilder);
        testX = getMatrix(testX.replaceAll("([}][{])", "},{"));
        StringBuilder xTemp = new StringBuilder(testX);
        int k = 0;
        while (k < temp.length) {
            k++;
            xTemp = new StringBuilder(xTemp.toString().replaceFirst("([x](?![_]))", "x_" + String.valueOf(k)));
        }
        testX = xTemp.toString();
        sb.append("$$").append(testX).append("~=~").append(getMatrix(String.valueOf(xStr))).append("$$");
        decision.add(mathView.getContext().getString(R.string.text_extract_all_x));
        endSolution += mathView.getContext().getString(R.string.text_solution) + "\n";
        // Stops before the last unknown: its step was added by solveGauss and its summary line is
        // valueXLast, appended just below.
        for (int i = 0; i < temp.length - 1; i++) {
            decision.add("  x" + String.valueOf(i + 1) + "=" + toTeXForm(temp[i]) + "=" + toTeXForm(new Fraction(evaluator.evaluate(temp[i]).evalDouble()).toString().replaceAll(" ", "")) + "\n");
            endSolution += "x" + String.valueOf(i + 1) + "=" + evaluator.evaluate(temp[i]).toString() + "\n";
        }
        endSolution += valueXLast + "\n";
        for (String item : decision) {
            sb.append("$$").append(item).append("$$");
        }
        mathView.setText(sb.toString());
    }


    /**
     * Wraps the list text in braces, e.g. "{1/2},{3}" becomes "{{1/2},{3}}", a one-column matrix,
     * and returns the evaluator's TeX for it.
     */
    private String getMatrix(String s) {
        s = evaluator.evaluate("TexForm({" + s.replaceAll("([}][{])", "},{") + "})").toString();
        return s;
    }

    /**
     * Augmented matrix as a TeX array: one "c" column per unknown, a bar, then the right-side
     * column. Each entry is evaluated, turned into a Fraction, passed through scale and toTeXForm;
     * "\\[2ex]" separates rows with extra space.
     */
    private String getSystemMatrix(String[][] arrA, String[] arrB) {
        StringBuilder stringBuilder = new StringBuilder("\\left(\\begin{array}{");
        for (String s : arrB) {
            stringBuilder.append("c");
        }
        stringBuilder.append("|c}");
        for (int i = 0; i < arrB.length; i++) {
            for (int j = 0; j < arrA.length; j++) {
                // Only coefficient texts are checked for a zero denominator; the first one found
                // ends the rendering with the "div_by_0" marker.
                if (arrA[i][j].contains("/0") || arrA[i][j].contains("/(0)")) {
                    return "div_by_0";
                }
                if (!arrA[i][j].equals("0")) {
                    stringBuilder.append(toTeXForm(calculations.scale(new Fraction(evaluator.evaluate(arrA[i][j]).evalDouble()).toString().replaceAll(" ", "")).toString().replaceAll(" ", ""))).append("&");
                } else {
                    stringBuilder.append("0&");
                }
            }
            if (i != arrB.length - 1) {
                stringBuilder.append(toTeXForm(calculations.scale(new Fraction(evaluator.evaluate(arrB[i]).evalDouble()).toString().replaceAll(" ", "")).toString().replaceAll(" ", ""))).append("\\\\[2ex]");
            } else {
                stringBuilder.append(toTeXForm(calculations.scale(new Fraction(evaluator.evaluate(arrB[i]).evalDouble()).toString().replaceAll(" ", "")).toString().replaceAll(" ", "")));
            }
        }
        stringBuilder.append("\\end{array}\\right)");
        return stringBuilder.toString();
    }

    /**
     * Plain square matrix without the right-side column, used to show the determinants in Cramer's
     * rule; zeros are written as a bare 0.
     */
    private String getSystemMatrix(double[][] arrA) {
        StringBuilder stringBuilder = new StringBuilder("\\left(\\begin{array}{");
        for (double[] row : arrA) {
            stringBuilder.append("c");
        }
        stringBuilder.append("}");
        for (int i = 0; i < arrA.length; i++) {
            for (int j = 0; j < arrA.length; j++) {
                if (j != arrA.length - 1) {
                    if (arrA[i][j] == 0) {
                        stringBuilder.append("0&");
                    } else {
                        stringBuilder.append(toTeXForm(calculations.scale(new Fraction(arrA[i][j]).toString().replaceAll(" ", "")).toString().replaceAll(" ", ""))).append("&");
                    }
                } else {
                    if (arrA[i][j] == 0) {
                        stringBuilder.append("0");
                    } else {
                        stringBuilder.append(toTeXForm(calculations.scale(new Fraction(arrA[i][j]).toString().replaceAll(" ", "")).toString().replaceAll(" ", "")));
                    }
                }
            }
            if (i != arrA.length - 1) {
                stringBuilder.append("\\\\[2ex]");
            }
        }
        stringBuilder.append("\\end{array}\\right)");
        return stringBuilder.toString();
    }

    /**
     * Renders the system as aligned equations; a coefficient of "0" is left out, and only the
     * first written term of a row has no leading plus.
     */
    private String getSystemEquations(String[][] arrA, String[] arrB) {
        StringBuilder stringBuilder = new StringBuilder("\\left\\{\\begin{aligned}");
        for (int i = 0; i < arrB.length; i++) {
            boolean isX1 = true;
            for (int j = 0; j < arrA.length; j++) {
                if (!arrA[i][j].equals("0")) {
                    double temp = evaluator.evaluate(arrA[i][j]).evalDouble();
                    String temp2;
                    // For finite values String.valueOf(double) always contains a '.', e.g. "2.0",
                    // so the Fraction branch gives "2" or "1/4" rather than decimal text.
                    if (String.valueOf(temp).contains(",") || String.valueOf(temp).contains(".")) {
                        temp2 = new Fraction(temp).toString();
                    } else {
                        temp2 = String.valueOf(temp);
                    }
                    if (isX1) {
                        stringBuilder.append(toTeXForm(calculations.scale(temp2.replaceAll(" ", "")).toString().replaceAll(" ", ""))).append("x_").append(j + 1);
                        isX1 = false;
                    } else {
                        stringBuilder.append("+").append(toTeXForm(calculations.scale(temp2.replaceAll(" ", "")).toString().replaceAll(" ", ""))).append("x_").append(j + 1);
                    }
                }
            }
            if (i != arrB.length - 1) {
                stringBuilder.append("&=").append(toTeXForm(calculations.scale(new Fraction(evaluator.evaluate(arrB[i]).evalDouble()).toString().replaceAll(" ", "")).toString().replaceAll(" ", ""))).append("\\\\[2ex]");
            } else {
                stringBuilder.append("&=").append(toTeXForm(calculations.scale(new Fraction(evaluator.evaluate(arrB[i]).evalDouble()).toString().replaceAll(" ", "")).toString().replaceAll(" ", "")));
            }
        }
        // A row whose coefficients are all zero starts with "&=" right after the row break; where
        // its right side begins with 0 a 0 is put on the left so it reads "0=0".
        if (stringBuilder.toString().contains("[2ex]&=0")) {
            stringBuilder = new StringBuilder(stringBuilder.toString().replace("[2ex]&=0", "[2ex]0&=0"));
        }
        // The same repair for the first row, which follows the environment opening instead of a
        // row break.
        if (stringBuilder.toString().contains("{aligned}&=0")) {
            stringBuilder = new StringBuilder(stringBuilder.toString().replace("{aligned}&=0", "{aligned}0&=0"));
        }
        stringBuilder.append("\\end{aligned}\\right.");
        // Negative terms were appended after "+", so "2x_1+-3x_2" becomes "2x_1-3x_2".
        if (stringBuilder.toString().contains("+-")) {
            stringBuilder = new StringBuilder(stringBuilder.toString().replaceAll("[+][-]", "-"));
        }
        return stringBuilder.toString();
    }

    /**
     * arrA must be square with side arrB.length; arrA is never changed, since each column
     * replacement works on a copy.
     */
    public void solveCramer(Context context, double[][] arrA, double[] arrB, MathView mathView, ExprEvaluator evaluator) {
        mathView.setText("");
        rows = arrB.length;
        columns = arrB.length;
        divByZero = false;
        this.evaluator = evaluator;
        prevA = new String[rows][columns];
        prevB = new String[rows];
        String[][] stringArrayA = new String[rows][rows];
        String[] stringArrayB = new String[rows];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < rows; j++) {
                // A zero is written "0", as the zero checks of the system text expect, not "0.0".
                stringArrayA[i][j] = arrA[i][j] == 0 ? "0" : String.valueOf(arrA[i][j]);
            }
            // Right sides keep decimal text such as "4.0"; the system text evaluates them back to
            // fractions.
            stringArrayB[i] = String.valueOf(arrB[i]);
        }
        decision.clear();
        decision.add(context.getString(R.string.text_init_system));
        decision.add(getSystemEquations(stringArrayA, stringArrayB));
        endSolution = mathView.getContext().getString(R.string.text_system_equations) + ":\n" + getSystemToShare(stringArrayA, stringArrayB);
        // The determinant comes from the evaluator's Det applied to the nested-list text of the
        // matrix.
        double delta = evaluator.evaluate("Det(" + getMatrixForDet(arrA) + ")").evalDouble();
        double deltaX[] = new double[rows];
        decision.add("\\Delta = " + getSystemMatrix(arrA) + "=" + toTeXForm(new Fraction(delta).toString().replaceAll(" ", "")));
        decision.add(context.getString(R.string.text_replace_columns));
        // Cramer's rule: Δ_i is the determinant of arrA with column i replaced by arrB.
        for (int i = 0; i < columns; i++) {
            double constTemp[][] = copyArray(arrA);
            for (int j = 0; j < rows; j++) {
                constTemp[j][i] = arrB[j];
            }
            deltaX[i] = evaluator.evaluate("Det(" + getMatrixForDet(constTemp) + ")").evalDouble();
            decision.add("\\Delta_" + (i + 1) + "=" + getSystemMatrix(constTemp) + "=" + new Fraction(deltaX[i]).toString().replaceAll(" ", ""));
        }
        String[] illustrativeSolution = new String[rows];
        String[] resultX = new String[rows];
        endSolution += mathView.getContext().getString(R.string.text_solution) + "\n";
        for (int i = 0; i < deltaX.length; i++) {
            // A zero determinant stops the loop before any value is computed, and the no-solution
            // text is shown.
            if (delta == 0) {
                divByZero = true;
                break;
            } else {
                // With Δ_1 = 4 and Δ = 2 the evaluated expression is "(4.0)/(2.0)", since doubles
                // are concatenated in their decimal form.
                String result = evaluator.evaluate("(" + deltaX[i] + ")/(" + delta + ")").toString();
                if (result.equals("NaN") || result.equals("-Infinity")) {
                    divByZero = true;
                    break;
                } else {
                    resultX[i] = result;
                    endSolution += "x" + (i + 1) + "=" + resultX[i] + "\n";
                    illustrativeSolution[i] = toTeXForm(new Fraction(evaluator.evaluate("(" + deltaX[i] + ")/(" + delta + ")").evalDouble()).toString().replaceAll(" ", ""));
                    decision.add("x_" + (i + 1) + "=\\frac{\\Delta_" + (i + 1) + "}{\\Delta}=" + toTeXForm("(" + new Fraction(deltaX[i]).toString().replaceAll(" ", "") + ")/(" + new Fraction(delta).toString().replaceAll(" ", "") + ")") + "=" + illustrativeSolution[i]);
                }
            }
        }
        // The solution vector, built as in printSolution, is shown first and each collected step
        // is then appended to the view's current text.
        if (!divByZero) {
            String solutionForUser = mathView.getContext().getString(R.string.text_system_solution);
            StringBuilder tempStr = new StringBuilder();
            for (String value : resultX) {
                tempStr.append("{");
                tempStr.append(new Fraction(evaluator.evaluate(value).evalDouble()).toString().replaceAll(" ", ""));
                tempStr.append("}");
            }
            StringBuilder stringBuilder2 = new StringBuilder();
            for (String s : illustrativeSolution) {
                stringBuilder2.append("{x}");
            }
            String testX = String.valueOf(stringBuilder2);
            testX = getMatrix(testX.replaceAll("([}][{])", "},{"));
            StringBuilder xTemp = new StringBuilder(testX);
            int k = 0;
            while (k < illustrativeSolution.length) {
                k++;
                xTemp = new StringBuilder(xTemp.toString().replaceFirst("([x](?![_]))", "x_" + String.valueOf(k)));
            }
            testX = xTemp.toString();
            solutionForUser += "$$" + testX + "~=~" + getMatrix(String.valueOf(tempStr)) + "$$";
            mathView.setText(solutionForUser);
            for (String item : decision) {
                mathView.setText(mathView.getText() + "$$" + item + "$$");
            }
        } else {
            mathView.setText(context.getResources().getString(R.string.text_no_solution));
        }
    }

    /**
     * Makes a new array per row so changing a column of the copy leaves the caller's matrix as it
     * was; the input must be square.
     */
    private double[][] copyArray(double[][] arr) {
        double temp[][] = new double[arr.length][arr.length];
        for (int i = 0; i < arr.length; i++) {
            System.arraycopy(arr[i], 0, temp[i], 0, arr.length);
        }
        return temp;
    }

    /**
     * True only when both arrays are non-null, of equal length and equal at every position with no
     * nulls; two empty arrays compare equal.
     */
    private boolean compareArrays(String[] arrOne, String[] arrTwo) {
        boolean isEquals = false;
        if (arrOne != null && arrTwo != null && arrOne.length == arrTwo.length) {
            isEquals = true;
            for (int i = 0; i < arrTwo.length && isEquals; i++) {
                if (arrOne[i] != null && arrTwo[i] != null && arrOne[i].equals(arrTwo[i])) {
                    isEquals = true;
                } else {
                    isEquals = false;
                }
            }
        }
        return isEquals;
    }

    /**
     * Only the outer lengths are compared; the cells are checked over the rows and columns fields
     * of the last solve, not over the arrays' own sizes.
     */
    private boolean compareArrays(String[][] arrOne, String[][] arrTwo) {
        boolean isEquals = false;
        if (arrOne != null && arrTwo != null && arrOne.length == arrTwo.length) {
            isEquals = true;
            for (int i = 0; i < rows && isEquals; i++) {
                for (int j = 0; j < columns && isEquals; j++) {
                    if (arrOne[i][j] != null && arrTwo[i][j] != null && arrOne[i][j].equals(arrTwo[i][j])) {
                        isEquals = true;
                    } else {
                        isEquals = false;
                    }
                }
            }
        }
        return isEquals;
    }



    /**
     * Plain-text form of the system for the summary, one equation per line such as "2*x1 +3*x2
     * =5", with "+-" merged into "-" as in the TeX version.
     */
    private String getSystemToShare(String[][] arrA, String[] arrB) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < arrB.length; i++) {
            boolean isX1 = true;
            for (int j = 0; j < arrA.length; j++) {
                if (!arrA[i][j].equals("0")) {
                    if (isX1) {
                        stringBuilder.append(toTeXForm(calculations.scale(arrA[i][j]).toString().replaceAll(" ", ""))).append("*x").append(j + 1).append(" ");
                        isX1 = false;
                    } else {
                        stringBuilder.append("+").append(toTeXForm(calculations.scale(arrA[i][j]).toString().replaceAll(" ", ""))).append("*x").append(j + 1).append(" ");
                    }
                }
            }
            stringBuilder.append("=").append(toTeXForm(calculations.scale(arrB[i]).toString().replaceAll(" ", ""))).append("\n");
        }
        String temp = stringBuilder.toString();
        if (temp.contains("+-")) {
            temp = temp.replaceAll("[+][-]", "-");
        }
        return temp;
    }

    /**
     * Summary of the most recent solve call; null until a solve has run.
     */
    public String getSolution() {
        return endSolution;
    }
}
