/*
 * Solves a quadratic equation typed into an EditText and writes the answer, followed by the worked
 * steps, as MathJax TeX into a MathView. solve trims a trailing operator, adds "=0" when needed,
 * clears denominators by multiplying both sides, and expands each side with the Symja evaluator.
 * groupValues then moves every term to the left, caclValues simplifies the result, and
 * getDiscriminant extracts a, b, c and D. calcXValue or getVieta, chosen by the fragment's
 * spinner, produces the roots. Steps collect in the static decision list, the coefficients sit in
 * public static fields, PlotHelper receives the equation and roots, and setmContext must be called
 * before solve because string resources come from mContext.
 */
package solver.equation.calculator.solvers;

import android.content.Context;
import android.widget.EditText;

import io.github.kexanie.library.MathView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.matheclipse.core.eval.ExprEvaluator;

import solver.equation.calculator.R;
import solver.equation.calculator.fragments.QuadraticEquationsFragment;
import solver.equation.calculator.helpers.KeyboardHelper;
import solver.equation.calculator.helpers.PlotHelper;
import solver.equation.calculator.utils.Calculations;

public class QuadraticEquationsSolver {
    /**
     * Static list of TeX step lines; solve clears it, then groupValues, caclValues,
     * getDiscriminant and calcXValue or getVieta append to it, and solve adds it after the answer;
     * every instance shares it.
     */
    private static List<String> decision = new ArrayList<>();
    private ExprEvaluator evaluator;
    private Calculations calculations = new Calculations();
    /**
     * Set by getDiscriminant as Symja expression text (for example "+5", "-1" or "1/4") and read
     * as strings by calcXValue and getVieta, so getDiscriminant must run first on each solve.
     */
    public static String a,
            b,
            c,
            discriminant;
    /**
     * Plain-text answer for sharing: solve starts it with a header and the raw equation, and
     * getDiscriminant appends the x1 and x2 lines.
     */
    private String solution;
    private PlotHelper plotHelper;
    private static Context mContext;

    /**
     * Only a textual check: "x^2" or "x*x" must be present and no higher power of x, such as x^3,
     * x^5 or x^10.
     */
    public static boolean isQuadratic(String equation) {
        return (equation.contains("x^2") || equation.contains("x*x")) && (!equation.matches(".*x\\^([3-9]|[1-9][0-9]).*"));
    }

    private static Context getmContext() {
        return mContext;
    }

    public static void setmContext(Context context) {
        mContext = context;
    }

    /**
     * Ends in one of three displays: a brackets-not-closed message, a not-quadratic message, or
     * the answer followed by every collected step; the keyboard is hidden in all cases.
     */
    public void solve(EditText editTextEquation, MathView mathViewDecision, KeyboardHelper keyboardHelper, ExprEvaluator evaluator) {
        String equation = editTextEquation.getText().toString();
        solution = mContext.getString(R.string.text_equation_to_share) + "\n" + "  " + equation + "\n";
        plotHelper = new PlotHelper();
        this.evaluator = evaluator;

        String decisionResult = equation;

        // A trailing operator or '=' is cut off first so the evaluator does not receive an
        // incomplete expression, e.g. "x^2+3x+" becomes "x^2+3x" and "x^2-4=" becomes "x^2-4".
        char lastSymbolInEquation = decisionResult.isEmpty() ? '0' : decisionResult.charAt(decisionResult.length() - 1);
        if (lastSymbolInEquation == '+' || lastSymbolInEquation == '-' || lastSymbolInEquation == '*' || lastSymbolInEquation == '/' || lastSymbolInEquation == '=')
            decisionResult = decisionResult.substring(0, decisionResult.length() - 1);

        // Without an '=' the text is treated as an expression equal to zero, e.g. "x^2-4" becomes
        // "x^2-4=0", so the split below always yields a left and a right side.
        if (!decisionResult.contains("="))
            decisionResult = decisionResult + "="+ "0";

        // Left-aligned display with automatic line breaking, so long step lines wrap inside the
        // view.
        mathViewDecision.config("MathJax.Hub.Config({\n" +
                " displayAlign: \"left\",\n" +
                "  CommonHTML: { linebreaks: { automatic: true } },\n" +
                "  \"HTML-CSS\": { linebreaks: { automatic: true } },\n" +
                "         SVG: { linebreaks: { automatic: true } },\n" +
                "TeX: { \n" +
                "    Macros: { \n" +
                "      goodbreak: '\\\\mmlToken{mo}[linebreak=\"goodbreak\"]{}', \n" +
                "      badbreak: ['\\\\mmlToken{mo}[linebreak=\"badbreak\"]{#1}',1], \n" +
                "      nobreak: ['\\\\mmlToken{mo}[linebreak=\"nobreak\"]{#1}',1], \n" +
                "      invisibletimes: ['\\\\mmlToken{mo}{\\u2062}'] \n" +
                "    } \n" +
                "  }\n" +
                "});");
        decision.clear();
        String[] strings = decisionResult.split("=");
        // A divisor is "/" followed by digits or operators ending in one letter, e.g. "/x" or
        // "/2x", or a parenthesised group, e.g. "/(x+1)".
        Pattern decisionPattern = Pattern.compile("([/][.0-9*/+-]*(?:[A-Za-z]))|([/][(][A-Za-z.0-9*/+-]+[)])");
        Matcher decisionMatcher = decisionPattern.matcher(strings[0]);
        List<String> divisors = new ArrayList<>();

        while (decisionMatcher.find()) {
            String item = decisionMatcher.group();
            // Both sides are multiplied by the same factor so equality holds; the matcher keeps
            // scanning the original text, and a divisor met again, on either side, is skipped,
            // so each divisor is used exactly once.
            if (divisors.contains(item)) continue;
            divisors.add(item);
            // Worked case: "x+1/x=0" finds "/x", giving "(x+1/x)*(x)" on the left and "(0)*(x)" on
            // the right, which ExpandAll turns into an equation without a fraction.
            strings[0] = "(" + strings[0] + ")*(" + item.replaceFirst("[/]", "") + ")";
            strings[1] = "(" + strings[1] + ")*(" + item.replaceFirst("[/]", "") + ")";
        }

        decisionMatcher = decisionPattern.matcher(strings[1]);

        while (decisionMatcher.find()) {
            String item = decisionMatcher.group();
            if (divisors.contains(item)) continue;
            divisors.add(item);
            strings[1] = "(" + strings[1] + ")*(" + item.replaceFirst("[/]", "") + ")";
            strings[0] = "(" + strings[0] + ")*(" + item.replaceFirst("[/]", "") + ")";
        }

        // Each side is expanded by Symja separately, then groupValues moves all terms to the left
        // so the coefficient extraction sees "...=0".
        decisionResult = groupValues(evaluator.evaluate("ExpandAll(" + strings[0] + ")").toString() +
                "=" + evaluator.evaluate("ExpandAll(" + strings[1] + ")").toString());


        // The trailing else belongs to this bracket check; the inner else belongs to the first
        // isQuadratic test.
        if (calculations.isBracketClosed(decisionResult))
            if (isQuadratic(decisionResult)) {
                decisionResult = calculations.caclValues(decisionResult, getmContext(), decision);
                // isQuadratic is checked again on the text caclValues returns, because only that
                // text feeds the coefficients; if it fails, the not-quadratic message is shown
                // with the steps gathered so far.
                if (isQuadratic(decisionResult)) {
                    // Sets a, b and c as a side effect, so it must come before the test below that
                    // reads them.
                    String discriminantValue = getDiscriminant(decisionResult);
                    plotHelper.setEuation(decisionResult);

                    // ax^2=0, e.g. "3x^2=0", has the single root 0; it is shown directly,
                    // bypassing the discriminant and Vieta routes, and both plot roots are 0.
                    if (!a.equals("0") && b.equals("0") && c.equals("0")) {
                        plotHelper.setX(0);
                        plotHelper.setX2(0);
                        plotHelper.setIsHaveSolution(true);
                        decisionResult = "$$x = 0 $$";
                    } else {
                        if (discriminantOrVieta())
                            decisionResult = calcXValue(discriminantValue);
                        else
                            decisionResult = getVieta(discriminantValue);
                    }

                    // Steps go after the answer, so the result is shown first and the derivation
                    // under it.
                    for (String step : decision)
                        decisionResult += step;
                    mathViewDecision.setText(decisionResult);
                } else {
                    decisionResult = "$$~~" + String.format(getmContext().getString(R.string.text_incorrect_quad_equation), calculations.mathViewForm(equation)) + "$$";

                    for (String step : decision)
                        decisionResult += step;
                    mathViewDecision.setText(decisionResult);
                }
            } else
                mathViewDecision.setText("$$~~" + String.format(getmContext().getString(R.string.text_incorrect_quad_equation) + "$$", calculations.mathViewForm(equation)));
        else
            mathViewDecision.setText(getmContext().getString(R.string.brackets_not_closed));

        keyboardHelper.hideKeyboard();
    }

    /**
     * The argument is the discriminant from getDiscriminant as a decimal string; D of zero counts
     * as solvable here, so a double root is listed as two equal roots.
     */
    private String getVieta(String decisionResult) {
        boolean dGreaterO;

        if (Double.parseDouble(decisionResult) >= 0) {
            dGreaterO = true;
            decision.add("$$~~D\u22650$$");
        } else {
            dGreaterO = false;
        }

        String result = "";

        if (dGreaterO) {
            decision.add(getmContext().getString(R.string.text_solution_vieta));
            decision.add("$$~~F(x)=ax^2+bx+c$$");
            decision.add("$$~~x_1+x_2=-\\frac{b}{a}$$" + "$$~~x_1x_2=\\frac{c}{a}$$");
            // Worked case a=1, b=-5, c=6: the sum is -(-5)/(1)=5 and the product (6)/(1)=6.
            decision.add("$$~~x_1+x_2=" + calculations.mathViewForm(evaluator.evaluate("-(" + b + ")" + "/" + "(" + a + ")").toString())
                    + "$$" + "$$~~x_1x_2=" + calculations.mathViewForm(evaluator.evaluate("(" + c + ")/(" + a + ")").toString()) + "$$");

            // The parameter is reused to hold √D as Symja text, e.g. 25 gives "5" while 5 stays
            // symbolic as "Sqrt(5)".
            decisionResult = evaluator.evaluate("Sqrt(" + decisionResult + ")").toString();

            // The plot is told of the roots here as calcXValue does; otherwise it kept whatever
            // the last solve left and stayed hidden when Vieta was used first.
            plotHelper.setIsHaveSolution(true);
            // Numeric roots for the plot, e.g. a=1, b=-5, √D=1 gives (5+1)/2=3 and (5-1)/2=2.
            plotHelper.setX(evaluator.evaluate("(-(" + b + ")+(" + decisionResult + "))/(2(" + a + "))").evalDouble());
            plotHelper.setX2(evaluator.evaluate("(-(" + b + ")-(" + decisionResult + "))/(2(" + a + "))").evalDouble());

            String[] vietaResult = new String[2];
            // The roots are taken in TeX form, as calcXValue does: Symja prints them as
            // "1/2+Sqrt(5)/2", which mathViewForm can't turn into fractions.
            vietaResult[0] = evaluator.evaluate("TeXForm(Expand((-(" + b + ")+(" + decisionResult + "))/" + "((2(" + a + ")))))").toString();
            vietaResult[1] = evaluator.evaluate("TeXForm(Expand((-(" + b + ")-(" + decisionResult + "))/" + "((2(" + a + ")))))").toString();

            // Turns evaluator output such as "Sqrt(5)" into TeX "\sqrt{5}" by keeping only the
            // digits inside; TeXForm has already done so, so nothing matches here.
            Pattern pattern = Pattern.compile("([Sqrt]+[(][.0-9]*[)])");

            for (int i = 0; i < 2; i++) {
                Matcher m = pattern.matcher(vietaResult[i]);
                String replacement = "";
                while (m.find()) {
                    String temp = m.group();
                    for (int j = 0; j < temp.length(); j++)
                        if (Character.isDigit(temp.charAt(j)))
                            replacement += temp.charAt(j);
                    vietaResult[i] = vietaResult[i].replace(temp, "\\sqrt{" + replacement + "}");
                }
            }
            result = "$$~~x_1=" + calculations.mathViewForm(vietaResult[0]) + "$$" +
                    "$$~~x_2=" + calculations.mathViewForm(vietaResult[1]) + "$$";

            decision.add(result);
        } else {
            // Negative D: the plot is told there are no roots, and the no-solution text is both
            // the answer and the final step.
            plotHelper.setIsHaveSolution(false);
            decision.add("$$~~D<0$$");
            decision.add("$$~~\\text{" + getmContext().getString(R.string.text_no_solution) + "}$$");
            result = "$$~~\\text{" + getmContext().getString(R.string.text_no_solution) + "}$$";
        }

        return result;
    }

    /**
     * True only when the spinner text equals the discriminant title; any other selection solves by
     * Vieta.
     */
    private boolean discriminantOrVieta() {
        return QuadraticEquationsFragment.spinnerValue.equals(getmContext().getString(R.string.title_discriminant));
    }

    /**
     * The discriminant is rounded to two places before its sign is tested, so e.g. 0.004 becomes
     * 0.00 and takes the D=0 branch. A positive D gives two roots, a negative D gives none, and
     * zero gives one.
     */
    private String calcXValue(String decisionResult) {
        String[] xValues = new String[2];
        String[] xDecision = new String[2];

        decision.add("$$\\text{" + getmContext().getString(R.string.title_solve) + "}~x_{1,2}\\text{:}$$");
        boolean dGreaterO;
        String result = decisionResult;

        BigDecimal bigDecimal = calculations.calculateExpression(decisionResult).setScale(2, BigDecimal.ROUND_HALF_EVEN);

        if (bigDecimal.doubleValue() > 0) {
            dGreaterO = true;
            decision.add("$$~~D>0$$");
        } else {
            dGreaterO = false;
        }

        double x, x2;
        if (dGreaterO) {
            plotHelper.setIsHaveSolution(true);
            decision.add("$$~~x_{1,2}=\\frac{-b\u00b1\\sqrt{D}}{2a}$$");
            String sqrtD = evaluator.evaluate("Sqrt(" + decisionResult + ")").toString();
            // A decimal D gives a decimal square root, which is rounded to two places so the root
            // texts print consistently, e.g. 1.5 becomes 1.50.
            if(decisionResult.contains("."))
                sqrtD = (new BigDecimal(sqrtD).setScale(2, BigDecimal.ROUND_HALF_EVEN)).toString();
            // The root is first expanded to Symja text, then that text is evaluated again under
            // TeXForm for display.
            xDecision[0] = evaluator.evaluate("TeXForm("+evaluator.evaluate("Expand((-(" + b + ")+" + sqrtD
                    + ")/(2(" + a + ")))").toString()+")").toString();
            xDecision[1] = evaluator.evaluate("TeXForm("+evaluator.evaluate("Expand((-(" + b + ")-" + sqrtD
                    + ")/(2(" + a + ")))").toString()+")").toString();

            // Unrounded doubles for the plot, computed apart from the display strings.
            x = evaluator.evaluate("((-(" + b + ")+" + sqrtD + ")/(2(" + a + ")))").evalDouble();
            x2 = evaluator.evaluate("((-(" + b + ")-" + sqrtD + ")/(2(" + a + ")))").evalDouble();

            plotHelper.setX(x);
            plotHelper.setX2(x2);

            for (int i = 0; i < 2; i++) {
                // A root text containing a point is reparsed and rounded to two places, e.g. 2.5
                // becomes 2.50.
                if(xDecision[i].contains("."))
                    xDecision[i] = (new BigDecimal(xDecision[i]).setScale(2, BigDecimal.ROUND_HALF_EVEN)).toString();
            }

            for (int i = 0; i < 2; i++) {
                // Literal "1*" and "*1" substrings are removed, so unit factors do not appear in
                // the shown roots.
                if(xDecision[i].contains("1*"))
                    xDecision[i] = xDecision[i].replace("1*", "");
                if(xDecision[i].contains("*1"))
                    xDecision[i] = xDecision[i].replace("*1", "");
            }

            // Unsimplified formula form with -b evaluated and a left as given, e.g. b=-5, a=1,
            // √D=1 gives "\frac{5+1}{2*1}", shown before the simplified root.
            xValues[0] = "\\frac{" + evaluator.evaluate("-(" + b + ")").toString() + "+" + evaluator.evaluate("TeXForm(" + sqrtD + ")").toString() + "}{2*" + a + "}";
            xValues[1] = "\\frac{" + evaluator.evaluate("-(" + b + ")").toString() + "-" + evaluator.evaluate("TeXForm(" + sqrtD + ")").toString() + "}{2*" + a + "}";

            xValues[0] = ("x_1=" + xValues[0]);
            xValues[1] = ("x_2=" + xValues[1]);

            // Leftover "Sqrt(...)" text is rewritten as \sqrt{...}, keeping the digits and '/'
            // inside.
            Pattern pattern = Pattern.compile("([Sqrt]+[(][.0-9/]*[)])");

            for (int i = 0; i < 2; i++) {
                Matcher m = pattern.matcher(xValues[i]);
                String replacement = "";
                while (m.find()) {
                    String temp = m.group();
                    for (int j = 0; j < temp.length(); j++)

                        if (Character.isDigit(temp.charAt(j)) || temp.charAt(j) == '/')
                            replacement += temp.charAt(j);
                    xValues[i] = xValues[i].replace(temp, "\\sqrt{" + replacement + "}");
                }
            }

            // Matches a digit followed by "*\" and letters such as "sqrt", e.g. "2*\sqrt", and
            // drops the '*' to give "2\sqrt"; only the last match's text is replaced, at all of
            // its occurrences.
            Pattern pat = Pattern.compile("([.0-9]\\*\\\\[sqrt]*)");
            for (int i = 0; i < 2; i++) {
                Matcher m = pat.matcher(xValues[i]);
                String temp = "";
                String replacement = "";

                while (m.find()) {
                    temp = m.group();
                    replacement = temp.replaceFirst("\\*", "");
                }
                xValues[i] = xValues[i].replace(temp, replacement);
            }

            // Each step line reads formula form = simplified root.
            decision.add("$$~~" + xValues[0] + "=" + xDecision[0] + "$$");
            decision.add("$$~~" + xValues[1] + "=" + xDecision[1] + "$$");

            result = "$$~~x_1=" + xDecision[0] + "$$" + "$$~~x_2=" + xDecision[1] + "$$";
        } else {
            if (bigDecimal.doubleValue() < 0) {
                plotHelper.setIsHaveSolution(false);
                decision.add("$$~~D<0$$");
                decision.add("$$~~\\text{" + getmContext().getString(R.string.text_no_solution) + "}$$");
                result = "$$~~\\text{" + getmContext().getString(R.string.text_no_solution) + "}$$";
            } else if (bigDecimal.doubleValue() == 0) {
                plotHelper.setIsHaveSolution(true);
                decision.add("$$~~D=0$$");
                decision.add("$$~~x_{1,2}=\\frac{-b\u00b1\\sqrt{D}}{2a}$$");
                String sqrtD = evaluator.evaluate("Sqrt(" + decisionResult + ")").toString();

                String x1 = evaluator.evaluate("Expand((-(" + b + ")+" + sqrtD + ")/(2(" + a + ")))").toString();
                String equation = "x=" + evaluator.evaluate("-(" + b + ")").toString() + "/(2*" + a + ")=" + x1;

                plotHelper.setX(evaluator.evaluate("((-(" + b + ")+" + sqrtD + ")/(2(" + a + ")))").evalDouble());
                // Same +√D expression as above, so both plot roots hold the one double root.
                plotHelper.setX2(evaluator.evaluate("((-(" + b + ")+" + sqrtD + ")/(2(" + a + ")))").evalDouble());

                Pattern pattern = Pattern.compile("([Sqrt]+[(][.0-9]*[)])");

                Matcher matcher = pattern.matcher(equation);
                while (matcher.find()) {
                    String temp = matcher.group();
                    String replacement = "";
                    for (int i = 0; i < temp.length(); i++)
                        if (Character.isDigit(temp.charAt(i)))
                            replacement += temp.charAt(i);
                    equation = equation.replace(temp, "\\sqrt{" + replacement + "}");
                    // The same \sqrt rewrite is applied to x1, so the step line and the answer
                    // agree.
                    x1 = x1.replace(temp, "\\sqrt{" + replacement + "}");
                }

                decision.add("$$~~" + calculations.mathViewForm(equation) + "$$");
                result = "$$~~x=" + calculations.mathViewForm(x1) + "$$";
            }
        }
        return result;
    }

    /**
     * Returns the equation as "left=0" and records bracket-expansion and grouping steps. When both
     * sides are a single fraction "(p±q)/(r±s)", they are cross-multiplied first:
     * "(x+1)/(x-2)=(x+3)/(x+4)" becomes "(x+1)*(x+4)" on the left and "(x+3)*(x-2)" on the right.
     */
    private String groupValues(String decisionResult) {
        String[] strings = decisionResult.split("=");
        if (strings[0].matches("([(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)][/][(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)])") &&
                strings[1].matches("([(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)][/][(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)])")){
            String temp = "*" + strings[0].split("/")[1];
            String temp2 = "*" + strings[1].split("/")[1];
            strings[0] = strings[0].replace("/" + strings[0].split("/")[1], "");
            strings[1] = strings[1].replace("/" + strings[1].split("/")[1], "");

            strings[1] += temp;
            strings[0] += temp2;
        }
        String equation = "";
        // Any side still holding brackets is expanded, and the sides are joined again with '='.
        for (int i = 0; i < strings.length; i++) {
            if (strings[i].contains("(") || strings[i].contains(")"))
                strings[i] = calculations.expandParentheses(strings[i]);
            if (i == strings.length - 1)
                equation = equation + strings[i];
            else
                equation = equation + strings[i] + "=";
        }
        // The open-brackets step is recorded only when the incoming text had brackets.
        if (decisionResult.contains("(") || decisionResult.contains(")")) {
            decision.add(getmContext().getString(R.string.text_open_brackets));
            decision.add("$$~~" + calculations.mathViewForm(equation) + "$$");
        }

        if (!strings[1].equals("0")) {
            // If only the right side has x, the sides are swapped so the x terms stay on the left,
            // e.g. "5=x^2+1" becomes "x^2+1=5".
            if (strings[1].contains("x") && !strings[0].contains("x")) {
                String temp = strings[0];
                strings[0] = strings[1];
                strings[1] = temp;
            }
            // Alternatives match a product or quotient of numbers, a number with a variable and
            // optional power such as "3x" or "-2x^2", a variable with an optional factor, or a
            // plain signed number; "3x-2" yields "3x" then "-2".
            Pattern terminalNumbers = Pattern.compile("([.0-9][*/][.0-9])|(\\+?-?\\*?\\/?[.0-9][/*][A-Za-z]\\^*[.0-9]*)|([+-]?[.0-9]?[/*]?[.0-9]+[A-Za-z]\\^*[.0-9]*)|(\\+?-?\\*?\\/?[A-Za-z]\\^*[.0-9]*[/*]?[.0-9]?)|([+-]?[.0-9]+)");
            Matcher matcherTerminalNumbers = terminalNumbers.matcher(strings[1]);

            // The matcher keeps scanning the text it was created on, so cutting terms from
            // strings[1] inside the loop does not disturb the scan. Each term found is appended to
            // the left in the form signChange returns.
            while (matcherTerminalNumbers.find()) {
                String terminalNumber = matcherTerminalNumbers.group();
                strings[1] = strings[1].replace(terminalNumber, "");
                String temp = calculations.signChange(terminalNumber);
                strings[0] = strings[0] + temp;
            }

            // A second pass splits what is left of the right side by the same pattern, and each
            // non-empty leftover piece also goes through signChange onto the left.
            for (String terminalNumber : strings[1].split("([.0-9][*/][.0-9])|(\\+?-?\\*?\\/?[.0-9][/*][A-Za-z]\\^*[.0-9]*)|([+-]?[.0-9]?[/*]?[.0-9]+[A-Za-z]\\^*[.0-9]*)|(\\+?-?\\*?\\/?[A-Za-z]\\^*[.0-9]*[/*]?[.0-9]?)|([+-]?[.0-9]+)")) {
                if (!terminalNumber.isEmpty()) {
                    Pattern pattern = Pattern.compile(terminalNumber, Pattern.LITERAL);
                    Matcher matcher = pattern.matcher(strings[0]);
                    strings[1] = matcher.replaceFirst(Matcher.quoteReplacement(""));
                    terminalNumber = calculations.signChange(terminalNumber);
                    strings[0] = strings[0] + terminalNumber;
                }
            }

            // The right side is then set to "0" and the grouped equation is recorded as a step.
            strings[1] = "0";
            decision.add(getmContext().getString(R.string.text_group_x_quad_values));
            equation = strings[0] + "=" + strings[1];
            decision.add("$$~~" + calculations.mathViewForm(equation) + "$$");
        }
        else
            equation = strings[0] + "=" + strings[1];

        return equation;
    }

    /**
     * Reads a, b and c from "...=0" text by regex, computes D=b²-4ac with Symja, records the steps
     * and appends decimal roots to the share text. Worked case "x^2+5x-6=0": a is "1", b "+5" and
     * c "-6", so D=25+24=49 and the share text gets x1=1.00 and x2=-6.00.
     */
    private String getDiscriminant(String decisionResult) {
        String equation = decisionResult;
        // Splits on a sign only when it does not start a term of the form "number letter ^", so a
        // leading "+3x^2", "-0.5x^2" or "-x^2" stays whole while "+5x" or "-7" become separate
        // pieces.
        String[] strings = decisionResult.split("([+-](?!([.0-9/]*[A-Za-z]\\^)))");

        boolean quadraticBool = false, linearBool = false, constantBool = false;

        // Each pass tries an x^2 piece, then an x piece, then a constant, moving i past each piece
        // it takes.
        for (int i = 0; i < strings.length; i++) {
            if (strings[i].contains("x^2") && !quadraticBool && i < strings.length) {
                // Captures the text before x^2, e.g. "3" from "3x^2", "-0.5" from "-0.5x^2", a
                // lone sign from "-x^2", or "x^2/4" whole, which leaves "/4" after x^2 is removed.
                Pattern pattern = Pattern.compile("([+-]*[.0-9]*[/]*[.0-9](?=x\\^2))|([+-](?=x\\^2(?!/)))|([+-]?[A-Za-z]\\^[.0-9][/][.0-9]+)");
                Matcher m = pattern.matcher(equation);
                if (m.find()) {
                    a = m.group();
                    if (a.contains("x^2"))
                        a = a.replace("x^2", "");
                    // A coefficient written as "/4" or "-/4" has lost its leading 1, so it is
                    // restored to "1/4" or "-1/4" before being evaluated.
                    if(a.matches("[+-]?/.*"))
                        a = a.replaceFirst("/", "1/");
                    // A bare or missing sign means a unit coefficient, e.g. "-x^2" gives "-1";
                    // when nothing matches at all, as in "x^2-4=0", a is set to "1" below.
                    if (a.equals("+") || a.equals("-") || a.isEmpty())
                        a += "1";
                    // The term is removed from the working copy so later patterns cannot match it
                    // again.
                    equation = equation.replace(strings[i], "");
                } else
                    a = "1";
                i++;
            } else {
                a = "0";
            }

            if (i < strings.length) {
                if (strings[i].contains("x") && !strings[i].contains("x^2") && !linearBool) {
                    // Captures the text before an x that is not followed by '^', e.g. "+5" from
                    // "+5x-6=0", or a lone sign from "-x=0", which becomes "-1".
                    Pattern pattern = Pattern.compile("([+-]*[.0-9]*[/]*[.0-9](?=x[^^]))|([+-](?=x[^^/]))|([+-]?[A-Za-z][/][.0-9]+)");
                    Matcher m = pattern.matcher(equation);
                    if (m.find()) {
                        b = m.group();
                        if (b.contains("x"))
                            b = b.replace("x", "");
                        if(b.matches("[+-]?/.*"))
                            b = b.replaceFirst("/", "1/");
                        if (b.equals("+") || b.equals("-"))
                            b += "1";
                        equation = equation.replace(strings[i], "");

                    } else
                        b = "1";
                    i++;
                } else {
                    b = "0";
                }
            } else {
                b = "0";
            }

            if (i < strings.length) {
                if (!strings[i].contains("x") && !strings[i].contains("x^2") && !constantBool) {
                    // Takes a signed number that ends at a following character, such as '=', and
                    // is not followed by a letter; from "-6=0" the match "-6=" loses its '=' to
                    // give "-6".
                    Pattern pattern = Pattern.compile("([+-]?[.0-9]+[/]*[.0-9]*[^A-Za-z+-/*])(?![A-Za-z])");
                    Matcher m = pattern.matcher(equation);
                    if (m.find())
                        c = m.group().replace("=", "");
                    else
                        c = "0";
                    i++;
                } else {
                    c = "0";
                }
            } else
                c = "0";
            // All flags turn true after the first pass.
            quadraticBool = linearBool = constantBool = true;
        }

        if (c == null || c.isEmpty())
            c = "0";

        // Worked case: "(+5)^2-(4)*(1)*(-6)" evaluates to "49".
        discriminant = evaluator.evaluate("(" + b + ")^2-" + "(4)*" + "(" + a + ")*(" + c + ")").toString();
        // A decimal result is rounded half-even to two places, e.g. 1.125 becomes 1.12.
        if (String.valueOf(discriminant).contains("."))
            discriminant = new BigDecimal(discriminant).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
        decision.add(getmContext().getString(R.string.text_find_discriminant));
        decision.add("$$~~D=b^2-4ac$$");
        decision.add("$$~~D=" + calculations.mathViewForm("(" + evaluator.evaluate("TeXForm(" + b + ")").toString() + ")^2"
                + "-4*(" + evaluator.evaluate("TeXForm(" + a + ")").toString() + ")*("
                + evaluator.evaluate("TeXForm(" + c + ")").toString() + ")") + "=" + calculations.mathViewForm(calculations.scale(discriminant).toString()) + "$$");
        String scaledDiscriminant = calculations.scale((discriminant)).toString();

        String[] d = new String[2];
        // With a negative D, Symja's square root includes the imaginary unit, so the text contains
        // "I*"; such roots stay symbolic in the share text, and real roots are recomputed as
        // doubles rounded to two places.
        d[0] = evaluator.evaluate("((-(" + b + ")+" + evaluator.evaluate("Sqrt(" + scaledDiscriminant + ")").toString() + ")" + "/(2(" + a + ")))").toString();
        d[1] = evaluator.evaluate("((-(" + b + ")-" + evaluator.evaluate("Sqrt(" + scaledDiscriminant + ")").toString() + ")" + "/(2(" + a + ")))").toString();

        if (!d[0].contains("I*"))
            d[0] = (new BigDecimal(evaluator.evaluate("((-(" + b + ")+" + evaluator.evaluate("Sqrt(" + scaledDiscriminant + ")").toString() + ")" + "/(2("+ a + ")))").evalDouble())).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();

        if (!d[1].contains("I*"))
            d[1] = (new BigDecimal(evaluator.evaluate("((-(" + b + ")-" + evaluator.evaluate("Sqrt(" + scaledDiscriminant + ")").toString() + ")" + "/(2("+ a + ")))").evalDouble())).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();

        solution += mContext.getString(R.string.text_solution) + "\n" + "  x1=" + d[0] + "\n" + "  x2=" + d[1];

        // The returned scaled value is what calcXValue and getVieta branch on.
        return scaledDiscriminant;
    }

    /**
     * Holds the header and the equation after solve; the root lines are present only when
     * getDiscriminant ran.
     */
    public String getSolution() {
        return solution;
    }
}
