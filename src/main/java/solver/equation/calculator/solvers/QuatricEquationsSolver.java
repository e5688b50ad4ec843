/*
 * Solves a fourth-degree equation typed into an EditText and renders the answers, followed by a
 * step-by-step derivation, as LaTeX in a MathView, while building a plain-text copy for sharing.
 * solve normalizes the text, clears variable denominators, expands both sides through a Symja
 * ExprEvaluator, moves every term to the left with groupValues and hands the result to
 * Calculations. calcXValue then reads the coefficients with searchVariables into the static fields
 * a to e. It solves either by the substitution y = x^2, when the x^3 and x coefficients are "0",
 * or by reducing to a depressed quartic whose resolvent cubic is solved by solveCubicForQuartic.
 * Steps go in order into the shared decision list, roots into X1 to X4, share text into solution
 * and plot markers into PlotHelper. solve has to run before getSolution, and searchVariables
 * before anything reads a to e; because those coefficients are static, all instances share them.
 */
package solver.equation.calculator.solvers;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import io.github.kexanie.library.MathView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.math3.fraction.Fraction;
import org.matheclipse.core.eval.ExprEvaluator;

import solver.equation.calculator.R;
import solver.equation.calculator.helpers.KeyboardHelper;
import solver.equation.calculator.helpers.PlotHelper;
import solver.equation.calculator.utils.Calculations;
import solver.equation.calculator.utils.Solvers;

/**
 * One instance keeps the state of the latest solve; each solve call rebuilds the helpers, resets
 * the roots and clears the step list, so an instance can be reused for a new equation.
 */
public class QuatricEquationsSolver {

    /**
     * Share text: solve starts it with a localized header and the raw input, and calcXValue
     * appends the roots or the no-real-root message. It keeps only the header and input when the
     * input is empty, unbalanced or not quartic.
     */
    private String solution;
    private Calculations calculations;
    /**
     * Root strings of the latest solve, reset to empty at the start of solve. In the substitution
     * branch only X1 and X2 are filled, each the square root of one y value, and the opposite
     * signs are built from them.
     */
    private String X1, X2, X3, X4;
    /**
     * Set by solve and read by calcXValue and solveCubic for string resources, so those methods
     * depend on solve having run first.
     */
    private Context mContext;
    /**
     * Created anew per solve; receives the reduced equation and, when real roots exist, two x
     * positions through setX and setX2.
     */
    private PlotHelper plotHelper;
    /**
     * Discriminant of the quadratic in y, written by the substitution branch of calcXValue and by
     * solveCubic; a value with a decimal point is rounded to two places.
     */
    private String discriminant;
    /**
     * Ordered derivation lines in MathView markup, filled by groupValues, Calculations.caclValues
     * and calcXValue. solve appends them after the answers and clears the list first, so steps of
     * a previous equation never leak into the next.
     */
    private List<String> decision = new ArrayList<>();
    /**
     * One evaluator serves every symbolic step, so expressions are passed in as strings and
     * results are read back with toString or evalDouble.
     */
    private final ExprEvaluator evaluator = new ExprEvaluator();
    // Coefficients of a*x^4 + b*x^3 + c*x^2 + d*x + e, filled by searchVariables
    public static String a, b, c, d, e;
    /**
     * Numeric counterpart of the string version below: returns one real root of z^3 + pz^2 + qz +
     * r = 0 through R = (p^2 - 3q)/9 and Q = (2p^3 - 9pq + 27r)/54, then subtracts the shift p/3.
     * Example: p = 0, q = -1, r = 0 gives R = 1/3, Q = 0 and theta = pi/2. The result is
     * -2*sqrt(1/3)*cos(pi/6) = -1, a root of z^3 - z.
     */
    private static final double solveCubicForQuartic(double p, double q, double r) {
        double p2 = p * p;
        double R = (p2 - 3 * q) / 9;
        double Q = ((p2 - 4.5 * q) * p + 13.5 * r) / 27;
        double r3 = R * R * R;
        double Q2 = Q * Q;
        double shift = p / 3.0;

        // R^3 >= Q^2 means three real roots in trigonometric form; of these only A3 is returned.
        if (r3 - Q2 >= 0) {
            double sqrtR3 = Math.sqrt(r3);
            double theta = Math.acos(Q / sqrtR3);
            double A3 = -2.0 * Math.sqrt(R) * Math.cos(theta / 3);
            double A6 = -2.0 * Math.sqrt(R) * Math.cos((theta + 2 * Math.PI) / 3);
            double A9 = -2.0 * Math.sqrt(R) * Math.cos((theta - 2 * Math.PI) / 3);
            return A3-shift;
        } else {
            // One real root: A = cbrt(|Q| + sqrt(Q^2 - R^3)), and the root is A + R/A with the
            // sign set against Q. Example: p = q = 0, r = -8 gives R = 0, Q = -4, A = cbrt(8) = 2,
            // root 2.
            double A = Math.sqrt(Q2 - r3) + Math.abs(Q);
            A = Math.pow(A, 1.0 / 3.0);
            if (Q < 0.0) {
                return A + R / A - shift;
            } else {
                return -(A + R / A) - shift;
            }
        }
    }
    /**
     * Plain substring test, true when either spelling of the fourth power appears anywhere in the
     * text; solve applies it to the grouped equation and again to the reduced result.
     */
    public static boolean isQuatric(String input){
        return input.contains("x^4") || input.contains("x*x*x*x");
    }

    /**
     * Entry point: rewrites the input into an expanded polynomial equation with every term on the
     * left. It writes into the MathView either the answers followed by the steps, or an error
     * message. The keyboard is hidden on every path except empty input.
     */
    public void solve(Context context,
                             EditText inputEquation,
                             MathView substitutionSolution,
                             KeyboardHelper keyboardHelper){
        // The share text records the raw input, before any of the normalizing rewrites below.
        solution = substitutionSolution.getContext().getString(R.string.text_equation_to_share) +"\n  "+ inputEquation.getText().toString()+"\n";
        String equation;
        equation = inputEquation.getText().toString();
        // An empty input only asks for an equation.
        if(equation.isEmpty()){
            Toast.makeText(context, context.getString(R.string.text_input_equation), Toast.LENGTH_LONG).show();
            return;
        }
        // A trailing "=" gets a "0" and a missing "=" gets "=0", so the split below always yields
        // two sides.
        if(equation.charAt(equation.length()-1) == '=') equation = equation + '0';
        // Only one trailing operator is cut, so "x^4-16-" becomes "x^4-16" and then "x^4-16=0".
        // This runs after the "=" check, so "x^4=" has already become "x^4=0" and is left alone.
        if(equation.charAt(equation.length()-1) == '+' || equation.charAt(equation.length()-1) == '-'
                || equation.charAt(equation.length()-1) == '*' || equation.charAt(equation.length()-1) == '/')
            equation = equation.substring(0,equation.length()-1);
        if(!equation.contains("=")) equation = equation + "=0";
        // Input as shown in the error messages: with the trailing operator cut and "=0" appended
        String preparedEquation = equation;
        mContext = context;
        plotHelper = new PlotHelper();

        String resultToView;
        calculations = new Calculations();
        String[] sides;
        // decision and X1 to X4 outlive a call, so they are cleared before any step is added or
        // any root is read.
        decision.clear();
        X1 = "";
        X2 = "";
        X3 = "";
        X4 = "";


        // Only sides[0] and sides[1] are used later; text after a second "=" is ignored.
        sides = equation.split("=");
        // Multiply both sides by every denominator that contains a variable
        Pattern pattern = Pattern.compile("([/][.0-9*/+-]*(?:[A-Za-z]))|([/][(][A-Za-z.0-9*/+-]+[)])");
        Matcher matcher = pattern.matcher(sides[0]);
        while (matcher.find()){
            String test = matcher.group();
            sides[0] = "(" + sides[0]+ ")" + "*" + "(" +test.replaceFirst("[/]","") + ")";
            sides[1] = "(" + sides[1]+ ")" + "*" + "(" +test.replaceFirst("[/]","") + ")";
        }

        // The right side is scanned after the left-side factors were attached to it; those factors
        // lost their leading "/", so they are not found again as denominators.
        matcher = pattern.matcher(sides[1]);
        while (matcher.find()){
            String test = matcher.group();
            sides[1] = "(" + sides[1]+ ")" + "*" + "(" +test.replaceFirst("[/]","") + ")";
            sides[0] = "(" + sides[0]+ ")" + "*" + "(" +test.replaceFirst("[/]","") + ")";
        }
        final String expand = "Expand(";
        StringBuilder equationBuilder = new StringBuilder();
        // Each side is expanded on its own and rejoined with "=", so the equation keeps two sides
        // for groupValues.
        equationBuilder.append(evaluator.evaluate(expand + sides[0] + ")"));
        equationBuilder.append("=");
        equationBuilder.append(evaluator.evaluate(expand + sides[1] + ")"));

        equation = equationBuilder.toString();
        // Exponents printed with a ".0" are cut back to integers so the "x^4", "x^3" and "x^2"
        // substring tests and the coefficient patterns in searchVariables match.
        if(equation.contains("^4.0")) equation = equation.replaceAll("(\\^4\\.0)", "^4");
        if(equation.contains("^3.0")) equation = equation.replaceAll("(\\^3\\.0)", "^3");
        if(equation.contains("^2.0")) equation = equation.replaceAll("(\\^2\\.0)", "^2");
        // Products printed as "3*x^2" become "3x^2", the form the coefficient patterns in
        // searchVariables read.
        equation = equation.replaceAll("(\\*x)", "x");

        // Brackets are expanded and right-side terms moved left, with their steps added to
        // decision.
        equation = groupValues(context, equation);

        // Unbalanced brackets stop here with a message and no steps.
        boolean isCorrectEquation = calculations.isBracketClosed(equation);
        if(isCorrectEquation){
            if(isQuatric(equation)){
                // caclValues receives decision so it can add its own steps; its result is tested
                // for a fourth power once more before any root is computed.
                resultToView = calculations.caclValues(equation,context, decision);
                if(isQuatric(resultToView)){
                    // The plot gets the reduced equation before calcXValue runs, since calcXValue
                    // only sets the root markers.
                    plotHelper.setEuation(resultToView);
                    // Answers come first and the derivation follows; each line is already wrapped
                    // in "$$".
                    resultToView = calcXValue(resultToView);
                    for(String s : decision) resultToView = resultToView+  s;
                    substitutionSolution.setText(resultToView);
                }
                else{
                    // The message is built from preparedEquation, followed by whatever steps were
                    // gathered so far.
                    resultToView = "$$" + "~~"+ String.format(context.getString(R.string.text_incorrect_quart_equation),
                            calculations.mathViewForm(preparedEquation))+"$$";
                    for(String s : decision) resultToView = resultToView+  s;
                    substitutionSolution.setText(resultToView);
                }
            }
            else{
                // No fourth power after grouping: only the message is shown, without steps.
                substitutionSolution.setText("$$"+"~~" + String.format(context.getString(R.string.text_incorrect_quart_equation)+"$$"
                        , calculations.mathViewForm(preparedEquation)));
            }

        }else substitutionSolution.setText(context.getString(R.string.brackets_not_closed));
        keyboardHelper.hideKeyboard();
    }

    /**
     * Reads the coefficients, divides by the x^4 coefficient when needed, rounds decimals and
     * reads the coefficients again. It then takes the y = x^2 substitution when both the x^3 and x
     * coefficients are "0", or the general depressed-quartic route otherwise. The returned string
     * is the concatenated answer lines; steps go to decision, roots to X1 to X4 and markers to
     * plotHelper.
     */
    private String calcXValue(String toCalculate){
        searchVariables(toCalculate);
        List<String> answerX = new ArrayList<>();
        // The division runs when the equation has an x^3 term or a nonzero x coefficient, the
        // cases that end in the general route. Example: "2x^4+4x^3-2=0" is expanded as
        // (2x^4+4x^3-2)/2, which gives x^4 + 2x^3 - 1, and then put into canonical form.
        if (toCalculate.contains("x^3") || !d.equals("0")) {
            // Divide by the x^4 coefficient
            String[] compareside = toCalculate.split("[=]");
            compareside[0] = evaluator.evaluate("Expand(" + "(" + toCalculate.split("=")[0]
                    + ")" + "/" + a + ")").toString();
            // Terms printed as "x^3/2" are rewritten with the coefficient in front, "1/2x^3",
            // where searchVariables looks for it; numbers[0] is the power and numbers[1] the
            // divisor.
            Pattern pattern = Pattern.compile("(x\\^?[0-9]?\\/[0-9.]+)+");
            Matcher matcher = pattern.matcher(compareside[0]);
            while (matcher.find()){
                String currentMatch = matcher.group();
                String[] numbers = currentMatch.split("[/]");
                compareside[0] = compareside[0].replace(currentMatch, "1/" + numbers[1] + numbers[0]);
            }
            toCalculate = calculations.toCanonicalForm(compareside[0].replaceAll("(\\*x)", "x") + "=" + compareside[1]);
        }
        // A leading "+" is dropped so the equation starts directly with its first term.
        if(toCalculate.charAt(0) == '+') toCalculate = toCalculate.replaceFirst("\\+","");
        // Every decimal is rounded to three places, half-even, and the equation is passed through
        // calculations.scale after each replacement; "0.33333" becomes "0.333". The matcher walks
        // the text as it was before the loop, while the replacements apply to the current string.
        Pattern pattern = Pattern.compile("([0-9]+\\.[0-9]+)");
        Matcher matcher = pattern.matcher(toCalculate);
        while (matcher.find()){
            String test = matcher.group();
            toCalculate = calculations.scale(toCalculate.replace(test, new BigDecimal(test)
                    .setScale(3, BigDecimal.ROUND_HALF_EVEN)
                    .toString())).toString();
        }
        // a here is still the coefficient from the first read, before division, so the step
        // appears only when a real division took place and an x^3 term remains; the divided
        // equation is shown in TeX.
        if (!a.equals("0") && !a.equals("1")
                && toCalculate.contains("x^3")) {
            decision.add("$$" + mContext.getString(R.string.text_division_by_coef_x4) + "$$");
            decision.add("$$" + evaluator.evaluate("TeXForm(" + toCalculate + ")")
                    .toString() + "$$");
        }



        // Read again so a to e describe the divided, rounded equation; the p, q and r formulas
        // below take the x^4 coefficient as 1.
        searchVariables(toCalculate);

        // Both tests compare against "0", the string searchVariables stores for a missing term.
        if(b.equals("0") && d.equals("0")){
            // Biquadratic equation: substitute y = x^2
            String y2ValueResult, y1ValueResult;
            // Shows ay^2 + cy + e = 0, inserting a "+" before c and before e unless the value
            // already carries a "-".
            decision.add("$$"+mContext.getResources().getString(R.string.text_replace_x_to_y) +"$$");
            if (!c.contains("-")) {
                if (!e.contains("-")) {
                    decision.add("$$" + a + "y^2+" + c + "y+" + e + "=0$$");
                } else
                    decision.add("$$" + a + "y^2+" + c + "y" + e + "=0$$");
            } else {
                if (!e.contains("-"))
                    decision.add("$$" + a + "y^2" + c + "y+" + e + "=0$$");
                else
                    decision.add("$$" + a + "y^2" + c + "y" + e + "=0$$");
            }
            // Example: x^4 - 5x^2 + 4 = 0 has a = 1, c = -5, e = 4, so D = 25 - 16 = 9.
            discriminant = evaluator.evaluate("(" + c + ")^2-(4)*("+
                    a + ")*(" + e + ")").toString();
            if (discriminant.contains(".")) {
                discriminant = new BigDecimal(discriminant).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
            }
            decision.add(mContext.getString(R.string.text_find_discriminant));
            decision.add( "$$~~D=b^2-4ac$$");
            decision.add("$$~~D=" + calculations.mathViewForm("(" + evaluator.evaluate("TeXForm(" + c + ")")
                    .toString() + ")^2-4*(" + evaluator.evaluate("TeXForm(" + a + ")")
                    .toString() + ")*(" +evaluator.evaluate("TeXForm(" + e + ")")
                    .toString() + ")") + "=" +
                    calculations.mathViewForm(calculations.scale(discriminant)
                        .toString())+ "$$");
            decision.add("$$~~y_{1,2}=\\frac{-b±\\sqrt{D}}{2a}$$");
            // Exact roots y = (-c +- sqrt(D))/(2a). A real result is recomputed numerically and
            // rounded to two places, while a result containing "I" stays symbolic. Continuing the
            // example, y1 = (5 + 3)/2 = 4 and y2 = 1, stored as "4.00" and "1.00".
            y1ValueResult = evaluator.evaluate("((-(" + c + ")+(" + evaluator.evaluate("Sqrt(" + discriminant + ")")
                    .toString() + "))/(2(" + a + ")))").toString();
            y2ValueResult = evaluator.evaluate("((-(" + c + ")-(" + evaluator.evaluate("Sqrt(" + discriminant + ")")
                    .toString() + "))/(2(" + a +")))").toString();
            if (!y1ValueResult.contains("I")){
                y1ValueResult = new BigDecimal(
                        evaluator.evaluate("((-(" + c + ")+" + evaluator.evaluate("Sqrt(" + discriminant + ")")
                                .toString() + ")/(2(" + a + ")))").evalDouble())
                        .setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
            }
            if (!y2ValueResult.contains("I")){
                y2ValueResult = new BigDecimal(
                        evaluator.evaluate("((-(" + c + ")-" + evaluator.evaluate("Sqrt(" + discriminant + ")")
                                .toString() + ")/(2(" + a + ")))").evalDouble())
                        .setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
            }

            // sqrt(D) for display only; 3 in the example.
            String square = evaluator.evaluate("Sqrt("+discriminant+")").toString();
            // The root of a negative decimal discriminant is imaginary and stays symbolic.
            if(discriminant.contains(".") && !square.contains("I"))
                square = new BigDecimal(square).setScale(2,BigDecimal.ROUND_HALF_EVEN).toString();

            final String resultString = "\\frac{";
            // Unsimplified fractions, shown ahead of the simplified and numeric forms in the step
            // below.
            String y1Value = resultString + evaluator.evaluate("-(" + c + ")").toString() + "+"
                    + evaluator.evaluate("TeXForm(" + square + ")").toString() + "}{2*" + a + "}";
            String y2Value = resultString + evaluator.evaluate("-(" + c + ")").toString()
                    + "-" + evaluator.evaluate("TeXForm(" + square + ")").toString() + "}{2*" + a + "}";
            // Each y line chains the formula, the expanded exact value and the scaled numeric
            // value.
            decision.add("$$y_1=" + y1Value + "="+
                    evaluator.evaluate("TeXForm(" + evaluator.evaluate("Expand((-(" + c + ")+"
                            + square + ")/(2*(" + a + ")))").toString() + ")").toString() + "="
                    + evaluator.evaluate("TeXForm(" + calculations.scale(y1ValueResult).toString() + ")").toString() + "$$$$" +
                    "y_2=" + y2Value + "="+evaluator.evaluate("TeXForm(" + evaluator.evaluate("Expand((-(" + c + ")-"
                    + square + ")/(2*(" + a + ")))").toString() + ")").toString() + "="
                    + evaluator.evaluate("TeXForm(" + calculations.scale(y2ValueResult).toString() + ")").toString() + "$$");
            // Each y root gives x = +-sqrt(y). A negative y yields an "I" expression, which
            // selects the complex branch below. Symja 3.0.0 prints a whole root of the decimal y as
            // "2.0"; the ".0" is cut so that it takes the exact-root branch and shows 2, not \sqrt{4}.
            X1 = evaluator.evaluate(
                    "(Sqrt("+y1ValueResult+"))").toString().replaceAll("\\.0$", "");
            X2 = evaluator.evaluate(
                    "(Sqrt("+y2ValueResult+"))").toString().replaceAll("\\.0$", "");
            // The root of an imaginary y can print without "I", e.g. Sqrt(I) as (-1)^(1/4); it is
            // expanded so the checks for "I" below take it as complex.
            if (y1ValueResult.contains("I") && !X1.contains("I")) X1 = evaluator.evaluate("ComplexExpand(" + X1 + ")").toString();
            if (y2ValueResult.contains("I") && !X2.contains("I")) X2 = evaluator.evaluate("ComplexExpand(" + X2 + ")").toString();
            decision.add(mContext.getString(R.string.text_find_initial_roots));
            // Scaled y values, used as radicands when a root is shown under a square-root sign.
            String x1FirstFormat = calculations.scale(y1ValueResult).toString();
            String x2FirstFormat = calculations.scale(y2ValueResult).toString();

            // Complex pair: x1 = sqrt(y1) and x2 = -sqrt(y1), both rendered with TeXForm.
            if (X1.contains("I")) {
                answerX.add("$$x_1=" + evaluator.evaluate("TeXForm(" + X1 + ")").toString() + "$$");
                decision.add("$$x_1=" + evaluator.evaluate("TeXForm((" + X1 + "))").toString() + "$$");

                answerX.add("$$x_2=" + evaluator.evaluate("TeXForm(" +
                        evaluator.evaluate("(" + X1 + ")*(-1)").toString() + ")").toString() + "$$");
                decision.add("$$x_2=" + evaluator.evaluate("TeXForm(" +
                        evaluator.evaluate("(" + X1 + ")*(-1)").toString() + ")").toString() + "$$");

            } else {
                // A root without a decimal point is exact and shown as a number; in the example
                // sqrt(4) gives x1 = 2 and x2 = -2. Otherwise the radicand is shown under a root
                // sign as a Fraction, so y1 = 2.00 displays as \sqrt{2}.
                if (!X1.contains(".")) {
                    answerX.add("$$x_1=" + new Fraction(evaluator.evaluate("Abs(Sqrt(" + new Fraction(Double.parseDouble(x1FirstFormat)).toString() + "))")
                            .evalDouble()).toString() + "$$");
                    answerX.add("$$x_2=-" + new Fraction(evaluator.evaluate("Abs(Sqrt(" + new Fraction(Double.parseDouble(x1FirstFormat)).toString() + "))")
                            .evalDouble()).toString() + "$$");
                    decision.add("$$x_1=\\sqrt{y_1}=" + new Fraction(evaluator.evaluate("Abs(Sqrt(" + new Fraction(Double.parseDouble(x1FirstFormat)).toString() + "))")
                            .evalDouble()).toString() + "$$");
                    decision.add("$$x_2=-\\sqrt{y_1}=-" + new Fraction(evaluator.evaluate("Abs(Sqrt(" + new Fraction(Double.parseDouble(x1FirstFormat)).toString() + "))")
                            .evalDouble()).toString() + "$$");
                } else {
                    answerX.add("$$x_1=\\sqrt{" + new Fraction(Double.parseDouble(x1FirstFormat)).toString() + "}$$");
                    answerX.add("$$x_2=-\\sqrt{" + new Fraction(Double.parseDouble(x1FirstFormat)).toString() + "}$$");
                    decision.add("$$x_1=\\sqrt{y_1}=\\sqrt{" + new Fraction(Double.parseDouble(x1FirstFormat)).toString() + "}$$");
                    decision.add("$$x_2=-\\sqrt{y_1}=-\\sqrt{" + new Fraction(Double.parseDouble(x1FirstFormat)).toString() + "}$$");
                }
            }
            // Same scheme for y2, giving x3 and x4, except that the radicand goes through
            // calculations.scale instead of a Fraction.
            if (X2.contains("I")) {
                answerX.add("$$x_3=" + evaluator.evaluate("TeXForm(" + X2 + ")").toString() + "$$");
                decision.add("$$x_3=" + evaluator.evaluate("TeXForm(" + X2 + ")").toString() + "$$");

                answerX.add("$$x_4=" + evaluator.evaluate("TeXForm(" +
                        evaluator.evaluate("(" + X2 + ")*(-1)").toString() + ")").toString() + "$$");
                decision.add("$$x_4=" + evaluator.evaluate("TeXForm(" +
                        evaluator.evaluate("(" + X2 + ")*(-1)").toString() + ")").toString() + "$$");
            } else {
                if (!X2.contains(".")) {
                    answerX.add("$$x_3=" + evaluator.evaluate("Abs(Sqrt(" +
                            calculations.scale(x2FirstFormat) + "))").toString() + "$$");
                    answerX.add("$$x_4=-" + evaluator.evaluate("Abs(Sqrt("
                            + calculations.scale(x2FirstFormat) + "))").toString() + "$$");
                    decision.add("$$x_3=\\sqrt{y_2}=" +
                            evaluator.evaluate("Abs(Sqrt("
                                    + calculations.scale(x2FirstFormat) + "))").toString() + "$$");
                    decision.add("$$x_4=-\\sqrt{y_2}=-" +
                            evaluator.evaluate("Abs(Sqrt("
                                    + calculations.scale(x2FirstFormat) + "))").toString() + "$$");
                } else {
                    answerX.add("$$x_3=\\sqrt{" + calculations.scale(x2FirstFormat)
                            + "}$$");
                    answerX.add("$$x_4=-\\sqrt{" + calculations.scale(x2FirstFormat)
                            + "}$$");
                    decision.add("$$x_3=\\sqrt{y_2}=\\sqrt{" + calculations.scale(x2FirstFormat)
                            + "}$$");
                    decision.add("$$x_4=-\\sqrt{y_2}=-\\sqrt{" + calculations.scale(x2FirstFormat)
                            + "}$$");
                }
            }
            // The plot gets +-sqrt(y1), or +-sqrt(y2) when only that pair is real. With no real
            // pair the answers are replaced by the no-real-root message.
            if (!X1.contains("I") || !X2.contains("I")) {
                // Picks the real root for the markers; when both pairs are real, x1 and -x1 are
                // plotted.
                String realX = X1.contains("I") ? X2 : X1;
                plotHelper.setIsHaveSolution(true);
                plotHelper.setX(Double.parseDouble(realX));
                plotHelper.setX2(Double.parseDouble("-" + realX));
                // An imaginary x1 is shared without its rounding residue, as x3 and x4 are.
                String sharedX1 = X1.contains("I") ? evaluator.evaluate("Chop(" + X1 + ")").toString() : X1;
                // x3 and x4 go through Chop, so tiny numeric residues in complex values are left
                // out of the share text.
                solution += mContext.getString(R.string.text_solution) + "\n  x1=" + sharedX1 + "\n  x2=-" + sharedX1 + "\n  x3=" + evaluator.evaluate("Chop(" + X2 + ")")
                        + "\n  x4=" + evaluator.evaluate("Chop(-(" + X2 + "))");
            }else {
                // No real root: the plot is flagged empty and the share text gets the message with
                // its \text{...} wrapper stripped. The answer list is replaced by the message,
                // which also ends the steps.
                plotHelper.setIsHaveSolution(false);
                solution += mContext.getString(R.string.text_solution) + "\n  " + mContext.getString(R.string.text_no_real_root).replaceAll("\\\\text\\{|\\}", "");
                answerX.clear();
                decision.add("$$" + mContext.getResources().getString(R.string.text_no_real_root) + "$$");
                answerX.add("$$" + mContext.getResources().getString(R.string.text_no_real_root) + "$$");
            }

        }else {
            // General case: depressed quartic y^4+py^2+qy+r=0 with x = y - b/(4a)
            decision.add("$$" + mContext.getResources().getString(R.string.text_replacement_x) + "=y-\\frac{" +
                    QuatricEquationsSolver.b + "}{4*(" +  QuatricEquationsSolver.a + ")}:" + "$$");
            // The derivation names the shifted equation y^4 + py^2 + qy + r = 0, which has no
            // cubic term.
            decision.add("$$y^4" + "+py^2+qy+r" + "=0$$");
            decision.add("$$"+ mContext.getResources().getString(R.string.text_find_coefficients) +"$$");
            // Local names shift by one letter, over the equation already divided by its x^4
            // coefficient: a holds the x^3 coefficient, b the x^2 one, c the x one and d the
            // constant. The fields are reached as QuatricEquationsSolver.a and so on.
            String a,b,c,d;
            String bSquared, p, q, r, z;
            a = QuatricEquationsSolver.b;
            b = QuatricEquationsSolver.c;
            c = QuatricEquationsSolver.d;
            d = QuatricEquationsSolver.e;
            // bSquared = B^2, where B is the x^3 coefficient.
            bSquared = evaluator.evaluate(a+"*"+a).toString();
            // p = -3/8 B^2 + C, with the constant written as a Fraction string so Symja keeps
            // exact rationals.
            p = evaluator.evaluate(new Fraction(-0.375).toString() + "*" + bSquared + "+" + b).toString();
            // q = B^3/8 - BC/2 + D.
            q = evaluator.evaluate(new Fraction(0.125).toString() + "*" + bSquared + "*"+a+"-"+
                    new Fraction(0.5).toString()+"*"+a+"*"+b+"+"+c).toString();
            // r = -3/256 B^4 + B^2 C/16 - BD/4 + E. Example: x^4 + 4x^3 + 4x^2 - 1 = 0 gives p =
            // -6 + 4 = -2, q = 8 - 8 + 0 = 0 and r = -3 + 4 - 0 - 1 = 0. That is y^4 - 2y^2 = 0
            // with x = y - 1.
            r = evaluator.evaluate(
                    new Fraction(-0.01171875).toString()+"*"+bSquared+"*"+bSquared+"+"+
                    new Fraction(0.0625).toString()+"*"+bSquared+"*"+b+"-"+
                    new Fraction(0.25).toString()+"*"+a+"*"+c+"+"+d).toString();
            // z is one root of the resolvent z^3 + pz^2 + (p^2 - 4r)/4 z - q^2/8 = 0, the largest
            // when all three are real. In the example the resolvent is z^3 - 2z^2 + z = z(z -
            // 1)^2, so z = 1 is taken over 0, which keeps the sqrt(2z) divisor below nonzero.
            z = solveCubicForQuartic(evaluator.evaluate(p).toString(), evaluator.evaluate("(1/4)*(("+p+")^2-4*("+r+"))").toString(),evaluator.evaluate("-(("+q+")^2/8)").toString(), evaluator);
            // x0 comes from Solvers.solveCubicForQuartic with the numeric arguments -p/2, -r and
            // rp/2 - q^2/8; it feeds a3 just below.
            double x0 = Solvers.solveCubicForQuartic(evaluator.evaluate(p).evalDouble() * -0.5, -evaluator.evaluate(r).evalDouble(), 0.5 * evaluator.evaluate(r).evalDouble() * evaluator.evaluate(p).evalDouble() - 0.125 * evaluator.evaluate(q).evalDouble() * evaluator.evaluate(q).evalDouble());
            // z is forced to a plain decimal so it can be substituted into the y formulas as a
            // number; a double's exponent form such as 8.0E-7 would be read with E as Euler's number.
            z = BigDecimal.valueOf(evaluator.evaluate("ExpandAll(" + z + ")")
                    .evalDouble()).toPlainString().replaceAll(" ",  "");
            String a3;
            // a3 = 2*x0 - p, evaluated with the numeric x0.
            a3 = evaluator.evaluate("2*("+x0+")-("+p+")").toString();

            double s4 = 0;

            String[] resQuartic = new String[4];
            if (evaluator.evaluate(a3).evalDouble() < 0) {
                if (evaluator.evaluate(a3).evalDouble() > 0.0000000001) {
                    s4 = 1;
                    a3 = "0";
                }
            }else s4 = 1;
            if (s4 != 0) {
                String a2, paramBigQ, paramSmallR;
                // With a3 below 1e-10 the second parameter is sqrt(x0^2 - r); otherwise a3 is
                // replaced by its square root and the parameter is q/(2*a3).
                if (evaluator.evaluate(a3).evalDouble() < 0.0000000001) {
                    paramSmallR = evaluator.evaluate("(" + x0 + ")*(" + x0 + ")-("+r+")").toString();
                    // With 2*x0 - p at 0, x0^2 - r is never below 0 but by rounding; it is then 0.
                    if (evaluator.evaluate(paramSmallR).evalDouble() < 0) paramSmallR = "0";
                    paramBigQ = evaluator.evaluate("Sqrt("+paramSmallR+")").toString();
                } else {
                    a3 = evaluator.evaluate("Sqrt("+a3+")").toString();
                    paramBigQ = evaluator.evaluate("(" + new Fraction(0.5).toString().replaceAll(" ", "") + ")*("+q+")/("+a3+")").toString();

                }
                a2 = evaluator.evaluate("(" + a3 + ")*(" + a3 + ")").toString();
                // s6 = -B/4, the shift from y back to x.
                String s6 = evaluator.evaluate("(" + new Fraction(-0.25).toString().replaceAll(" ", "") + ")*(" + a + ")").toString();
                // The discriminants a3^2 - 4(x0 - Q) and a3^2 - 4(x0 + Q) give a5 and a6; m1, m2,
                // p1 and p2 are the halves (a3 +- a5)/2 and (a3 +- a6)/2.
                String s7s = evaluator.evaluate("(" + a2 + ")-(4*((" + x0 + ")-(" + paramBigQ + ")))").toString();
                String s8s = evaluator.evaluate("(" + a2 + ")-4*((" + x0 + ")+(" + paramBigQ + "))").toString();
                String a5 = evaluator.evaluate("Sqrt(" + s7s + ")").toString();
                String a6 = evaluator.evaluate("Sqrt(" + s8s + ")").toString();
                String m1 = evaluator.evaluate("(((" + a3 + ")+(" + a5 + "))/2)").toString();
                String m2= evaluator.evaluate("(((" + a3 + ")-(" + a5 + "))/2)").toString();
                String p1 = evaluator.evaluate("(((" + a3 + ")+(" + a6 + "))/2)").toString();
                String p2 = evaluator.evaluate("(((" + a3 + ")-(" + a6 + "))/2)").toString();
                // A real value is squared, rounded to three places and passed back through Sqrt
                // with its sign restored, so Symja can return a radical. For example -1.41421
                // squares to 2.000 and comes back as the negative of its square root.
                resQuartic[0] = evaluator.evaluate("-(" + m1 + ")+(" + s6 + ")").toString();
                if (!resQuartic[0].contains("I")){
                    double realX0 = evaluator.evaluate(resQuartic[0]).evalDouble();
                    resQuartic[0] = new BigDecimal(Math.pow(Math.abs(evaluator.evaluate(resQuartic[0]).evalDouble()), 2))
                            .setScale(3, BigDecimal.ROUND_HALF_EVEN).toString();
                    if (realX0 < 0) resQuartic[0] = "-" + evaluator.evaluate("(Sqrt("+calculations.scale(resQuartic[0])+"))");
                    else resQuartic[0] = evaluator.evaluate("(Sqrt("+calculations.scale(resQuartic[0])+"))").toString();
                }
                resQuartic[1] = evaluator.evaluate("-(" + m2 + ")+(" + s6 + ")").toString();
                if (!resQuartic[1].contains("I")){
                    double realX1 = evaluator.evaluate(resQuartic[1]).evalDouble();
                    resQuartic[1] = new BigDecimal(Math.pow(Math.abs(evaluator.evaluate(resQuartic[1]).evalDouble()), 2))
                            .setScale(3, BigDecimal.ROUND_HALF_EVEN).toString();
                    if (realX1 < 0) resQuartic[1] = "-" + evaluator.evaluate("(Sqrt("+calculations.scale(resQuartic[1])+"))");
                    else resQuartic[1] =evaluator.evaluate("(Sqrt("+calculations.scale(resQuartic[1])+"))").toString();
                }
                resQuartic[3] = evaluator.evaluate("(" + p1 + ")+(" + s6 + ")").toString();
                resQuartic[2] = evaluator.evaluate("(" + p2 + ")+(" + s6 + ")").toString();
            }
            String coeffP = "(8*(" + QuatricEquationsSolver.a +")*(" + QuatricEquationsSolver.c +")-3*(" + QuatricEquationsSolver.b +")^2)/(8*("
                    + QuatricEquationsSolver.a + ")^2)";
            String coeffQ = "(8*(" + QuatricEquationsSolver.a + ")^2*("+ QuatricEquationsSolver.d +")+(" + QuatricEquationsSolver.b + ")^3-4*("
                    + QuatricEquationsSolver.a + ")*(" + QuatricEquationsSolver.b + ")*(" + QuatricEquationsSolver.c + "))/(8*("
                    + QuatricEquationsSolver.a + ")^3)";
            String coeffR = "(16*(" + QuatricEquationsSolver.a + ")*(" + QuatricEquationsSolver.b + ")^2*(" + QuatricEquationsSolver.c +
                    ")-64*(" + QuatricEquationsSolver.a + ")^2*(" +QuatricEquationsSolver.b+")*(" +QuatricEquationsSolver.d+")-3*("
                    + QuatricEquationsSolver.b + ")^4+256*(" + QuatricEquationsSolver.a +")^3*(" +QuatricEquationsSolver.e+"))/(256*("
                    +QuatricEquationsSolver.a+")^4)";
            // The shown formulas use the general a to e. With a = 1, as after the division above,
            // they reduce to the monic values p, q and r printed beside them.
            decision.add( "$$p=\\frac{8ac-3b^2}{8a^2}=" + evaluator.evaluate("TeXForm(" + p + ")").toString()
                    + "$$");
            decision.add( "$$q=\\frac{8a^2d+b^3-4abc}{8a^3}=" + evaluator.evaluate("TeXForm(" + q + ")").toString()
                    + "$$");
            decision.add(  "$$r=\\frac{16ab^2c-64a^2bd-3b^4+256a^3e}{256a^4}="
                    + evaluator.evaluate("TeXForm("+r+")").toString() + "$$");
            // TeX of the resolvent with p, q and r substituted; q appears squared in two places.
            String finalEquation = "z^3+("
                    + evaluator.evaluate("TeXForm("+p+")").toString()
                    + ")z^2+("
                    + "\\frac{("+evaluator.evaluate("TeXForm("+q+")").toString()
                    + ")^2-4("+evaluator.evaluate("TeXForm("+r+")").toString()
                    + ")}{4})z-\\frac{(" + evaluator.evaluate("TeXForm("+q+")").toString()
                    + ")^2}{8}=0";
            decision.add( "$$z^3+pz^2+\\frac{p^2-4r}{4}z-\\frac{q^2}{8}$$");
            decision.add( "$$" + finalEquation + "$$");
            // z is rounded to three places for display only; the y formulas use the full
            // plain-decimal z.
            decision.add( "$$z=" + new BigDecimal(evaluator.evaluate(z).evalDouble()).setScale(3, BigDecimal.ROUND_HALF_EVEN) + "$$");
            decision.add( "$$"+mContext.getResources().getString(R.string.text_then_solutions_quartic)+"$$");
            // Ferrari's split: y^2 + p/2 + z = +-(sqrt(2z)y - q/(2 sqrt(2z))) turns the quartic
            // into two quadratics, with roots y5, y6 for the plus sign and y7, y8 for the minus
            // sign. In the example z = 1, p = -2, q = 0 gives 0, sqrt(2), -sqrt(2) and 0. A z of 0
            // makes the q/(2 sqrt(2z)) term divide by zero.
            String y5 = "(Sqrt(2*(" + z + ")) - Sqrt(2*(" + z + ") - 4((" + p + ")/2+(" + z + ") + (" + q + ") / (2 * Sqrt(2 * (" + z + ")))))) / 2";
            String y6 = "(Sqrt(2*(" + z + ")) + Sqrt(2*(" + z + ") - 4((" + p + ")/2+(" + z + ") + (" + q + ") / (2 * Sqrt(2 * (" + z + ")))))) / 2";
            String y7 = "(-Sqrt(2*(" + z + ")) - Sqrt(2*(" + z + ") - 4((" + p + ")/2+(" + z + ") - (" + q + ") / (2 * Sqrt(2 * (" + z + ")))))) / 2";
            String y8 = "(-Sqrt(2*(" + z + ")) + Sqrt(2*(" + z + ") - 4((" + p + ")/2+(" + z + ") - (" + q + ") / (2 * Sqrt(2 * (" + z + ")))))) / 2";

            String yResult1 = evaluator.evaluate(y5.replaceAll(" ", "")).toString();
            String yResult2 = evaluator.evaluate(y6.replaceAll(" ", "")).toString();
            String yResult3 = evaluator.evaluate(y7.replaceAll(" ", "")).toString();
            String yResult4 = evaluator.evaluate(y8.replaceAll(" ", "")).toString();

            decision.add("$$y_0=\\frac{\\sqrt{2z}-\\sqrt{2z-4(\\frac{p}{2}+z+\\frac{q}{2\\sqrt{2z}})}}{2}$$");
            decision.add("$$y_1=\\frac{\\sqrt{2z}+\\sqrt{2z-4(\\frac{p}{2}+z+\\frac{q}{2\\sqrt{2z}})}}{2}$$");
            decision.add("$$y_2=\\frac{-\\sqrt{2z}-\\sqrt{2z-4(\\frac{p}{2}+z-\\frac{q}{2\\sqrt{2z}})}}{2}$$");
            decision.add("$$y_3=\\frac{-\\sqrt{2z}+\\sqrt{2z-4(\\frac{p}{2}+z-\\frac{q}{2\\sqrt{2z}})}}{2}$$");

            // Each y result has its decimals rounded to three places, the same pass as for the
            // equation above.
            pattern = Pattern.compile("([0-9]+\\.[0-9]+)");
            matcher = pattern.matcher(yResult3);
            while (matcher.find()){
                String test = matcher.group();
                yResult3 = calculations.scale(yResult3.replace(test, new BigDecimal(test)
                        .setScale(3, BigDecimal.ROUND_HALF_EVEN)
                        .toString())).toString();
            }
            matcher = pattern.matcher(yResult4);
            while (matcher.find()){
                String test = matcher.group();
                yResult4 = calculations.scale(yResult4.replace(test, new BigDecimal(test)
                        .setScale(3, BigDecimal.ROUND_HALF_EVEN)
                        .toString())).toString();
            }

            matcher = pattern.matcher(yResult1);
            while (matcher.find()){
                String test = matcher.group();
                yResult1 = calculations.scale(yResult1.replace(test, new BigDecimal(test)
                        .setScale(3, BigDecimal.ROUND_HALF_EVEN)
                        .toString())).toString();
            }
            matcher = pattern.matcher(yResult2);
            while (matcher.find()){
                String test = matcher.group();
                yResult2 = calculations.scale(yResult2.replace(test, new BigDecimal(test)
                        .setScale(3, BigDecimal.ROUND_HALF_EVEN)
                        .toString())).toString();
            }
            decision.add("$$y_1=" + evaluator.evaluate("TeXForm("+yResult1+")").toString() + "$$");
            decision.add("$$y_2=" + evaluator.evaluate("TeXForm("+yResult2+")").toString() + "$$");
            decision.add("$$y_3=" + evaluator.evaluate("TeXForm("+yResult3+")").toString() + "$$");
            decision.add("$$y_4=" + evaluator.evaluate("TeXForm("+yResult4+")").toString() + "$$");


            decision.add("$$x=y-\\frac{b}{4a}$$");
            // x = y - b/(4a) with the field coefficients; in the example x1 = 0 - 4/4 = -1 and x2
            // = sqrt(2) - 1, about 0.414.
            X1 = evaluator.evaluate("(" + yResult1 +")-("+QuatricEquationsSolver.b+")/"
                    + "(4*(" + QuatricEquationsSolver.a + "))")
                    .toString();
            X2 = evaluator.evaluate("(" + yResult2 +")-("+QuatricEquationsSolver.b+")/"
                            + "(4*(" + QuatricEquationsSolver.a + "))")
                    .toString();
            X3 = evaluator.evaluate("(" + yResult3 +")-("+QuatricEquationsSolver.b+")/"
                            + "(4*(" + QuatricEquationsSolver.a + "))")
                    .toString();
            X4 = evaluator.evaluate("(" + yResult4 +")-("+QuatricEquationsSolver.b+")/"
                            + "(4*(" + QuatricEquationsSolver.a + "))")
                    .toString();
            // A value without "I*" is taken as real and rounded to four places through BigDecimal,
            // which needs it to print as a plain decimal.
            if (!X1.contains("I*"))
                X1 = calculations.scale(new BigDecimal(X1).setScale(4, BigDecimal.ROUND_HALF_EVEN).toString()).toString();
            if (!X2.contains("I*"))
                X2 = calculations.scale(new BigDecimal(X2).setScale(4, BigDecimal.ROUND_HALF_EVEN).toString()).toString();
            if (!X3.contains("I*"))
                X3 = calculations.scale(new BigDecimal(X3).setScale(4, BigDecimal.ROUND_HALF_EVEN).toString()).toString();
            if (!X4.contains("I*"))
                X4 = calculations.scale(new BigDecimal(X4).setScale(4, BigDecimal.ROUND_HALF_EVEN).toString()).toString();

            // Decimals that remain, including those inside complex values, are then cut to three
            // places.
            matcher = pattern.matcher(X1);
            while (matcher.find()){
                String test = matcher.group();
                X1 = calculations.scale(X1.replaceAll(test, new BigDecimal(test)
                        .setScale(3, BigDecimal.ROUND_HALF_EVEN)
                        .toString())).toString();
            }
            matcher = pattern.matcher(X2);
            while (matcher.find()){
                String test = matcher.group();
                X2 = calculations.scale(X2.replaceAll(test, new BigDecimal(test)
                        .setScale(3, BigDecimal.ROUND_HALF_EVEN)
                        .toString())).toString();
            }
            matcher = pattern.matcher(X3);
            while (matcher.find()){
                String test = matcher.group();
                X3 = calculations.scale(X3.replaceAll(test, new BigDecimal(test)
                        .setScale(3, BigDecimal.ROUND_HALF_EVEN)
                        .toString())).toString();
            }
            matcher = pattern.matcher(X4);
            while (matcher.find()){
                String test = matcher.group();
                X4 = calculations.scale(X4.replaceAll(test, new BigDecimal(test)
                        .setScale(3, BigDecimal.ROUND_HALF_EVEN)
                        .toString())).toString();
            }
            // Each step shows y - b/(4a) and the resulting x.
            decision.add("$$x_1=" + evaluator.evaluate("TeXForm(" + yResult1 +  ")").toString() +
                    "-\\frac{" + QuatricEquationsSolver.b + "}{4*(" + QuatricEquationsSolver.a
                    + ")}=" + evaluator.evaluate("TeXForm(" + X1 + ")").toString() +
                    "$$");
            decision.add( "$$x_2=" + evaluator.evaluate("TeXForm(" + yResult2 +  ")").toString() +
                    "-\\frac{" + QuatricEquationsSolver.b + "}{4*(" + QuatricEquationsSolver.a
                    + ")}=" + evaluator.evaluate("TeXForm(" + X2 + ")").toString() +
                    "$$");
            decision.add( "$$x_3=" + evaluator.evaluate("TeXForm(" + yResult3 +  ")").toString() +
                    "-\\frac{" + QuatricEquationsSolver.b + "}{4*(" + QuatricEquationsSolver.a
                    + ")}=" + evaluator.evaluate("TeXForm(" + X3 + ")").toString() +
                    "$$");
            decision.add( "$$x_4=" + evaluator.evaluate("TeXForm(" + yResult4 +  ")").toString() +
                    "-\\frac{" + QuatricEquationsSolver.b + "}{4*(" + QuatricEquationsSolver.a
                    + ")}=" + evaluator.evaluate("TeXForm(" + X4 + ")").toString() +
                    "$$");



            answerX.add("$$x_1=" + evaluator.evaluate("TeXForm("+ X1 +")").toString() + "$$");

            answerX.add("$$x_2=" + evaluator.evaluate("TeXForm("+ X2 +")").toString() + "$$");
            // x3 and x4 are expanded before TeX output, while x1 and x2 are printed as computed.
            answerX.add("$$x_3=" + evaluator.evaluate("TeXForm(" + evaluator.evaluate("Expand(" + X3 + ")").toString() + ")").toString() + "$$");
            answerX.add("$$x_4=" + evaluator.evaluate("TeXForm(" + evaluator.evaluate("Expand(" + X4 + ")").toString() + ")").toString() + "$$");
            // The share text lists the four rounded roots, complex ones as Symja prints them.
            solution += mContext.getString(R.string.text_solution) + "\n  x1=" + X1 + "\n  x2=" + X2 + "\n  x3=" + X3 + "\n  x4=" + X4;
            resQuartic[0] = X1;
            resQuartic[1] = X2;
            resQuartic[2] = X3;
            resQuartic[3] = X4;
            // Placeholder markers, replaced below when at least one root has no "I*".
            String result1, result2;
            result1 = "5";
            result2 = "-5";
            // Real roots joined as a list for Max/Min
            String newEquation = "";
            // Roots without "I*" are joined as "r1, r2, ..." and the trailing ", " is cut.
            // Example: "-1, 0.414, -2.414, -1" gives Max 0.414 and Min -2.414, the two plot
            // markers.
            for (int i = 0; i < 4; i++) {
                String x = resQuartic[i];
                if (!x.contains("I*")) {
                    newEquation += x + ", ";
                }
            }

            if (!newEquation.isEmpty()) {
                newEquation = newEquation.substring(0, newEquation.length() - 2);
                result1 = evaluator.evaluate("Max(" + newEquation + ")").toString();
                result2 = evaluator.evaluate("Min(" + newEquation + ")").toString();
            }

            // When every root contains "I", only the no-real-root step is added and the plot flag
            // is not set; the share text still lists the complex roots.
            if (X1.contains("I") && X2.contains("I")
                && X3.contains("I") && X4.contains("I")){
                decision.add("$$"+mContext.getResources().getString(R.string.text_no_real_root)+"$$");
            }else {
                plotHelper.setIsHaveSolution(true);
                double x1 = evaluator.evaluate(result1).evalDouble();
                double x2 = evaluator.evaluate(result2).evalDouble();
                plotHelper.setX(x1);
                plotHelper.setX2(x2);
            }
        }
        // Answer lines are concatenated with no separator, each being a complete "$$...$$" block.
        String resultToView = "";
        for(String s : answerX) resultToView = resultToView+  s;
        return resultToView;
    }
    /**
     * Solves coef2 y^2 + coef3 y + coef4 = 0 for y = x^2 with the same steps as the substitution
     * branch of calcXValue, adding them to decision. It returns four answer lines and sets the
     * plot markers to X1 and -X1.
     */
    private List<String> solveCubic (String coef2, String coef3, String coef4){
        List<String> answers = new ArrayList<>();
        // D = coef3^2 - 4*coef2*coef4, rounded to two places when it has a decimal point.
        discriminant = evaluator.evaluate("(" + coef3 + ")^2-(4)*("+
                coef2 + ")*(" + coef4 + ")").toString();
        if (discriminant.contains(".")) {
            discriminant = new BigDecimal(discriminant).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
        }
        decision.add(mContext.getString(R.string.text_find_discriminant));
        decision.add(  "$$~~D=b^2-4ac$$");
        decision.add(  "$$~~D=" + calculations.mathViewForm("(" + evaluator.evaluate("TeXForm(" + coef3 + ")")
                .toString() + ")^2-4*(" + evaluator.evaluate("TeXForm(" + coef2 + ")")
                .toString() + ")*(" +evaluator.evaluate("TeXForm(" + coef4 + ")")
                .toString() + ")") + "=" +
                calculations.mathViewForm(calculations.scale(discriminant)
                        .toString())+ "$$");
        decision.add(  "$$~~y_{1,2}=\\frac{-b±\\sqrt{D}}{2a}$$");
        String y1ValueResult = evaluator.evaluate("((-(" + coef3 + ")+" + evaluator.evaluate("Sqrt(" + discriminant + ")")
                .toString() + ")/(2(" + coef2 + ")))").toString();
        String y2ValueResult = evaluator.evaluate("((-(" + coef3 + ")-" + evaluator.evaluate("Sqrt(" + discriminant + ")")
                .toString() + ")/(2(" + coef2 +")))").toString();
        if (!y1ValueResult.contains("I")){
            y1ValueResult = new BigDecimal(
                    evaluator.evaluate("((-(" + coef3 + ")+" + evaluator.evaluate("Sqrt(" + discriminant + ")")
                            .toString() + ")/(2(" + a + ")))").evalDouble())
                    .setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
        }
        if (!y2ValueResult.contains("I")){
            y2ValueResult = new BigDecimal(
                    evaluator.evaluate("((-(" + c + ")-" + evaluator.evaluate("Sqrt(" + discriminant + ")")
                            .toString() + ")/(2(" + a + ")))").evalDouble())
                    .setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
        }

        // sqrt(D) for the displayed fractions, rounded to two places when D has a decimal point.
        String square = evaluator.evaluate("Sqrt("+discriminant+")").toString();
        if(discriminant.contains("."))
            square = new BigDecimal(square).setScale(2,BigDecimal.ROUND_HALF_EVEN).toString();

        final String resultString = "\\frac{";
        String y1Value = resultString + evaluator.evaluate("-(" + c + ")").toString() + "+"
                + evaluator.evaluate("TeXForm(" + square + ")").toString() + "}{2*" + a + "}";
        String y2Value = resultString + evaluator.evaluate("-(" + c + ")").toString()
                + "-" + evaluator.evaluate("TeXForm(" + square + ")").toString() + "}{2*" + a + "}";
        decision.add("$$y_1=" + y1Value + "="+
                evaluator.evaluate("TeXForm(" + evaluator.evaluate("Expand((-(" + c + ")+"
                        + square + ")/(2(" + a + ")))").toString() + ")").toString() + "="
                + (calculations.scale(y1ValueResult)) + "$$$$" +
                "y_2=" + y2Value + "="+evaluator.evaluate("TeXForm(" + evaluator.evaluate("Expand((-(" + c + ")-"
                + square + ")/(2(" + a + ")))").toString() + ")").toString() + "="
                + (calculations.scale(y2ValueResult)) + "$$");
        // Abs keeps X1 and X2 as the nonnegative roots; the negatives are written into the answer
        // strings by prefixing "-".
        X1 = evaluator.evaluate("Abs(Sqrt("+y1ValueResult+"))").toString();
        X2 = evaluator.evaluate("Abs(Sqrt("+y2ValueResult+"))").toString();
        decision.add(mContext.getString(R.string.text_find_initial_roots));
        String x1FirstFormat = calculations.scale(y1ValueResult).toString();
        String x2FirstFormat = calculations.scale(y2ValueResult).toString();
        if (!X1.contains(".")) {
            answers.add("$$x_1=" + new Fraction(evaluator.evaluate("Abs(Sqrt(" + new Fraction(Double.parseDouble(x1FirstFormat)).toString() + "))")
                    .evalDouble()).toString() + "$$");
            answers.add("$$x_2=-" + new Fraction(evaluator.evaluate("Abs(Sqrt(" + new Fraction(Double.parseDouble(x1FirstFormat)).toString() + "))")
                    .evalDouble()).toString() + "$$");
            decision.add("$$x_1=\\sqrt{y_1}=" + new Fraction(evaluator.evaluate("Abs(Sqrt(" + new Fraction(Double.parseDouble(x1FirstFormat)).toString() + "))")
                    .evalDouble()).toString() + "$$");
            decision.add("$$x_2=\\sqrt{y_2}=-" + new Fraction(evaluator.evaluate("Abs(Sqrt(" + new Fraction(Double.parseDouble(x1FirstFormat)).toString() + "))")
                    .evalDouble()).toString() + "$$");
        } else {
            answers.add("$$x_1=\\sqrt{" + new Fraction(Double.parseDouble(x1FirstFormat)).toString() + "}$$");
            answers.add("$$x_2=-\\sqrt{" + new Fraction(Double.parseDouble(x1FirstFormat)).toString() + "}$$");
            decision.add("$$x_1=\\sqrt{y_1}=\\sqrt{" + new Fraction(Double.parseDouble(x1FirstFormat)).toString() + "}$$");
            decision.add("$$x_2=\\sqrt{y_2}=-\\sqrt{" + new Fraction(Double.parseDouble(x1FirstFormat)).toString() + "}$$");
        }
        if (!X2.contains(".")) {
            answers.add("$$x_3=" + evaluator.evaluate("Abs(Sqrt(" +
                    calculations.scale(x2FirstFormat) + "))").toString() + "$$");
            answers.add("$$x_4=-" + evaluator.evaluate("Abs(Sqrt("
                    + calculations.scale(x2FirstFormat) + "))").toString() + "$$");
            decision.add("$$x_3=\\sqrt{y_3}=" +
                    evaluator.evaluate("Abs(Sqrt("
                            + calculations.scale(x2FirstFormat) + "))").toString() + "$$");
            decision.add("$$x_4=\\sqrt{y_4}=-" +
                    evaluator.evaluate("Abs(Sqrt("
                            + calculations.scale(x2FirstFormat) + "))").toString() + "$$");
        } else {
            answers.add("$$x_3=\\sqrt{" + calculations.scale(x2FirstFormat)
                    + "}$$");
            answers.add("$$x_4=-\\sqrt{" + calculations.scale(x2FirstFormat)
                    + "}$$");
            decision.add("$$x_3=\\sqrt{y_3}=\\sqrt{" + calculations.scale(x2FirstFormat)
                    + "}$$");
            decision.add("$$x_4=\\sqrt{y_4}=-\\sqrt{" + calculations.scale(x2FirstFormat)
                    + "}$$");
        }
        // The plot is marked at X1 and -X1, so X1 has to print as a plain number for parseDouble.
        plotHelper.setIsHaveSolution(true);
        plotHelper.setX(Double.parseDouble(X1));
        plotHelper.setX2(Double.parseDouble("-" + X1));
        return answers;
    }
    /**
     * String version of the cubic solver, used by calcXValue: the same R, Q and shift as the
     * double version, evaluated by Symja. The constants 9/2, 27/2 and 27 are supplied as Fraction
     * strings with spaces removed, so no decimals enter. It returns the largest root when all
     * three are real and the single real root otherwise.
     */
    private String solveCubicForQuartic(String p, String q, String r, ExprEvaluator evaluator){
        String p2 = evaluator.evaluate("("+p+")*("+p+")").toString();
        String R = evaluator.evaluate("(("+p2+")-3*("+q+"))/9").toString();
        String Q = evaluator.evaluate("(("+p+")*(("+p2+")-("+
                new Fraction(4.5).toString().replaceAll(" ", "")+")*("
                + q +"))+("+
                new Fraction(13.5).toString().replaceAll(" ", "")+")*("
                + r + "))/(" + new Fraction(27.d).toString() + ")").toString();
        String r3 = evaluator.evaluate("("+R+")^3").toString();
        String Q2 = evaluator.evaluate("("+Q+")^2").toString();
        // Only the sign of R^3 - Q^2 is needed to choose the branch, so it is read as a double.
        double needZero = evaluator.evaluate("("+r3+")-("+Q2+")").evalDouble();
        String result = evaluator.evaluate("("+r3+")-("+Q2 +")").toString();
        String shift = evaluator.evaluate("("+p+")/3").toString();

        if (needZero >= 0) {
            // Three real roots (trigonometric form); a triple root has R = Q = 0, and any angle.
            String theta = r3.equals("0") ? "0" : String.valueOf(evaluator.evaluate("ArcCos("+
                    evaluator.evaluate("("+Q+
                            ")/(Sqrt(" + r3 + "))").toString() +
                    ")/3").evalDouble());
            // theta already includes the division by 3; the roots are -2 sqrt(R) cos(theta +
            // k*2pi/3) - p/3 for k = 0, 1 and -1. In the calcXValue example the cubic has p = -2,
            // q = 1, r = 0, so R = 1/9, Q = 1/27 and theta = 0, giving 0, 1 and 1.
            String alfa = evaluator.evaluate("-2*(Sqrt("+R+"))").toString();
            String A3 = evaluator.evaluate("("+alfa+")*Cos("+theta+")-("+shift+")").toString();
            String A6 = evaluator.evaluate("("+alfa+")*Cos("+theta+"+((2/3)*Pi))-("+shift+")").toString();
            String A9 = evaluator.evaluate("("+alfa+")*Cos("+theta+"-((2/3)*Pi))-("+shift+")").toString();
            // sortRoots picks the largest, 1.0 in the example.
            return sortRoots(evaluator.evaluate(A3).evalDouble(), evaluator.evaluate(A6).evalDouble(),  evaluator.evaluate(A9).evalDouble());

        } else {
            // Single real root from A = (sqrt(Q^2 - R^3) + |Q|)^(1/3), with the sign set against
            // Q.
            String A = evaluator.evaluate("(Sqrt(("+Q2+")-("+r3+"))+Abs("+Q+"))^(1/3)").toString();
            if (evaluator.evaluate(Q).evalDouble() < 0) {
                return evaluator.evaluate("(("+A+")+(("+R+")/("+A+")))-("+shift+")").toString();

            } else {
                return evaluator.evaluate("-(("+A+")+(("+R+")/("+A+")))-("+shift+")").toString();
            }
        }
    }
    // Returns the largest of the three roots as a string
    private String sortRoots(double first, double second, double third) {
        // After the optional swap, second is at least first, and third is lifted to first when
        // first is not below it, so the larger of second and third is the maximum. Example: (3, 1,
        // 2) swaps to first 1 and second 3, third stays 2, and "3.0" is returned.
        if (!(first < second)) {
            double temp = first;
            first = second;
            second = temp;
        }
        if (!(first < third)) third = first;
        String a = String.valueOf(second);
        if (second < third) a = String.valueOf(third);
        return a;
    }

    // Reads the coefficients a..e of the x^4, x^3, x^2, x and constant terms
    private void searchVariables (String toCalculate){

        // Every coefficient is cleared first so nothing from an earlier equation survives. c needs
        // the class prefix because a local boolean c declared below hides the field from there on.
        a = "";
        b = "";
        QuatricEquationsSolver.c = "";
        d = "";
        e = "";
        String str = toCalculate;
        // Splits into signed terms, but not at a sign directly before an x^4 term, so that sign
        // stays with it. Example: "-2x^4+3x^2-5=0" gives "-2x^4", "3x^2" and "5=0".
        String[] separator = str.split("([+-](?!([0-9]*[A-Za-z]\\^4)))");
        boolean x4 = false;
        boolean x3 = false;
        boolean x2 = false;
        boolean x = false;
        boolean c = false;
        // Terms are expected in descending degree: i moves past each term that is read, and a
        // degree whose term is not at position i gets "0".
        for(int i = 0; i < separator.length; i++) {
            if ((separator[i].contains("x^4")) && !x4 && i < separator.length) {
                // The pattern runs on str, the remaining equation, and the read term is then
                // removed from str, so each later pattern meets its own term first. Example:
                // "2x^4+3x^2-5=0" gives a = "2" and leaves "+3x^2-5=0".
                Pattern pattern = Pattern.compile("([+-]*[.0-9]*[/]*[.0-9]?(?=x\\^4))|([A-Za-z]\\^[.0-9][/][.0-9]+)");
                Matcher matcher = pattern.matcher(str);
                if (matcher.find()) {
                    a = matcher.group();
                    // An empty match means a bare x^4 with coefficient 1, and a lone "-" means -1.
                    if (a.isEmpty()) a = "1";
                    if (a.equals("-")) a = "-1";
                    if (a.contains("x^4"))
                        a = a.replace("x^4", "");
                    // The term is removed from str together with its sign.
                    if (a.charAt(0) == '-') str = str.replace("-" + separator[i], "");
                    else if (a.charAt(0) == '+') str = str.replace("+" + separator[i], "");
                    else str = str.replace(separator[i], "");
                    // A coefficient that starts with "/" gets a leading 1, so "/4" reads as "1/4".
                    if (a.charAt(0) == '/') a = "1" + a;
                    if (a.equals("+") || a.equals("-")
                            || a.isEmpty())
                        a = a + "1";
                    // A doubled sign left over from the removal is collapsed to one. A lone term
                    // leaves str empty.
                    if (str.length() > 1 && ((str.charAt(0) == '-' && str.charAt(1) == '-')
                            || (str.charAt(0) == '+' && str.charAt(1) == '+')))
                        str = str.substring(1, str.length());
                    if (a.charAt(0) == '+')
                        a = a.substring(1, a.length());
                } else {
                    // No match: the coefficient is 1 and the x^4 text is stripped from str.
                    a = "1";
                    if (str.contains("x^4"))
                        str = str.replace("x^4", "");
                }
                i++;
            } else {
                // No x^4 term at position i: a is "0".
                a = "0";
            }
            // The x^3 term is read the same way, but only while the x^4 step has left i inside the
            // array.
            if (i < separator.length && (separator[i].contains("x^3")) && !x3) {
                Pattern pattern = Pattern.compile("([+-]*[.0-9]*[/]*[.0-9]*(?=x\\^3))|([A-Za-z]\\^[.0-9][/][.0-9]+)");
                Matcher matcher = pattern.matcher(str);
                if (matcher.find()) {
                    b = matcher.group();
                    if (b.isEmpty()) b = "1";
                    if (b.equals("-")) b = "-1";
                    if (b.contains("x^3"))
                        b = b.replace("x^3", "");
                    if (b.charAt(0) == '-') str = str.replace("-" + separator[i], "");
                    else if (b.charAt(0) == '+') str = str.replace("+" + separator[i], "");
                    else str = str.replace(separator[i], "");
                    if (b.charAt(0) == '/') b = "1" + b;
                    if (b.equals("+") || b.equals("-")
                            || b.isEmpty())
                        b = b + "1";
                    if (str.length() > 1 && ((str.charAt(0) == '-' && str.charAt(1) == '-')
                            || (str.charAt(0) == '+' && str.charAt(1) == '+')))
                        str = str.substring(1, str.length());
                    if (b.charAt(0) == '+')
                        b = b.substring(1, b.length());
                } else {
                    b = "1";
                    if (str.contains("x^3"))
                        str = str.replace("x^3", "");
                }
                i++;
            } else {
                b = "0";
            }
            // x^2 term: in the example str "+3x^2-5=0" yields "+3"; the term removal leaves
            // "-5=0", and the "+" strip gives c = "3".
            if (i < separator.length && (separator[i].contains("x^2")) && !x2) {
                Pattern pattern = Pattern.compile("([+-]*[.0-9]*[/]*[.0-9]*(?=x\\^2))|([A-Za-z]\\^[.0-9][/][.0-9]+)");
                Matcher matcher = pattern.matcher(str);
                if (matcher.find()) {
                    QuatricEquationsSolver.c = matcher.group();
                    if (QuatricEquationsSolver.c.equals("-")) QuatricEquationsSolver.c = "-1";
                    if (QuatricEquationsSolver.c.equals("+")) QuatricEquationsSolver.c = "1";
                    if (QuatricEquationsSolver.c.isEmpty()) QuatricEquationsSolver.c = "1";
                    if (QuatricEquationsSolver.c.charAt(0) == '-') str = str.replace("-" + separator[i], "");
                    else if (QuatricEquationsSolver.c.charAt(0) == '+') str = str.replace("+" + separator[i], "");
                    else str = str.replace(separator[i], "");
                    if (QuatricEquationsSolver.c.contains("x^2"))
                        QuatricEquationsSolver.c = QuatricEquationsSolver.c.replace("x^2", "");

                    if (QuatricEquationsSolver.c.charAt(0) == '/') QuatricEquationsSolver.c = "1" + QuatricEquationsSolver.c;
                    if (QuatricEquationsSolver.c.equals("+") || QuatricEquationsSolver.c.equals("-")
                            || QuatricEquationsSolver.c.isEmpty())
                        QuatricEquationsSolver.c = QuatricEquationsSolver.c + "1";
                    if (QuatricEquationsSolver.c.charAt(0) == '+')
                        QuatricEquationsSolver.c = QuatricEquationsSolver.c.substring(1, QuatricEquationsSolver.c.length());
                    // A leading "+" is removed from what remains, and a doubled sign is collapsed
                    // to one.
                    if (!str.isEmpty()) {
                        if (str.charAt(0) == '+') str = str.replaceFirst("\\+", "");
                        if ((str.charAt(0) == '-' && str.charAt(1) == '-')
                                || (str.charAt(0) == '+' && str.charAt(1) == '+'))
                            str = str.substring(1, str.length());
                    }
                } else {
                    QuatricEquationsSolver.c = "1";
                }
                i++;
            } else {
                QuatricEquationsSolver.c = "0";
            }
            if(i < separator.length){
                // x term: a piece holding x but not x^2. The lookahead x[^^] needs a character
                // after x that is not "^", such as "=", so "3x=0" gives d = "3".
                if(separator[i].contains("x") && !separator[i].contains("x^2") && !x) {
                    Pattern pattern = Pattern.compile("([+-]*[.0-9]*[/]*[.0-9]*(?=x[^^]))|([A-Za-z][/][.0-9]+)");
                    Matcher matcher = pattern.matcher(str);
                    if (matcher.find()) {
                        d = matcher.group();
                        if (d.isEmpty()) d = "1";
                        if (d.charAt(0) == '-') str = str.replace("-" + separator[i], "");
                        else if (d.charAt(0) == '+') str = str.replace("+" + separator[i], "");
                        else str = str.replace(separator[i], "");
                        if (d.contains("x"))
                            d = d.replace("x", "");
                        if (d.charAt(0) == '/') d = "1" + d;
                        if (d.equals("+") || d.equals("-"))
                            d = d + "1";
                        if (!str.isEmpty()) {
                            if (str.charAt(0) == '+') str = str.replaceFirst("\\+", "");
                            if ((str.charAt(0) == '-' && str.charAt(1) == '-')
                                    || (str.charAt(0) == '+' && str.charAt(1) == '+'))
                                str = str.substring(1, str.length());
                        }
                        if (d.charAt(0) == '+')
                            d = d.substring(1, d.length());
                    } else {
                        d = "1";
                    }
                    i++;
                } else {
                    d = "0";
                }
                x = true;
            }else {
                d = "0";
            }
            if(i < separator.length){
                if((!separator[i].contains("x")) && (!separator[i].contains("x^2")) && !c){
                    // The constant pattern takes the number together with the character after it,
                    // typically "=", which is then removed; in the example "-5=0" matches "-5=",
                    // so e = "-5".
                    Pattern pattern = Pattern.compile("([+-]?[.0-9]+[/]*[.0-9]*[^A-Za-z+-/*])(?![A-Za-z])");
                    Matcher matcher = pattern.matcher(str);
                    if(matcher.find()){
                        e = matcher.group().replace("=", "");
                        if(e.charAt(0) == '-') str = str.replace("-" + separator[i], "");
                        else if(e.charAt(0) == '+') str = str.replace("+" + separator[i], "");
                        else str = str.replace(separator[i], "");
                        if (e.charAt(0) == '+')
                            e = e.replaceFirst("\\+","");
                    }
                    else e = "0";
                    i++;
                }else {
                    e = "0";
                }
            }else{
                e = "0";
            }
            x4 = true;
            x3 = true;
            x2 = true;
            c = true;
        }
        // A missing constant is stored as "0", so e is not left empty or null when the method
        // returns.
        if(e == null || e.isEmpty())e = "0";
    }

    // Expands brackets and moves every term to the left side of the equation
    private String groupValues(Context context, String equation){
        // isAdd is never changed, so the pieces in the loop below are compiled with
        // Pattern.LITERAL.
        boolean isAdd = true;
        String[] separator = equation.split("=");
        // When each side is a single bracket divided by a bracket, the denominators are
        // cross-multiplied: "(x+1)/(x-1)=(x+3)/(x+2)" becomes "(x+1)*(x+2)=(x+3)*(x-1)".
        if(separator[0].matches("([(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)][/][(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)])") &&
                separator[1].matches("([(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)][/][(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)])")){
            String denominator1 = "*" + separator[0].split("/")[1];
            String denominator2 = "*" + separator[1].split("/")[1];
            separator[0] = separator[0].replace("/" + separator[0].split("/")[1],"");
            separator[1] = separator[1].replace("/" + separator[1].split("/")[1], "");
            separator[1] = separator[1] + denominator1;
            separator[0] = separator[0] + denominator2;
        }
        String resultToView = "";
        // Each side with brackets goes through calculations.expandParentheses, and the sides are
        // rejoined with "=".
        for(int i = 0; i < separator.length; i++){
            if(separator[i].contains("(") || separator[i].contains(")")){
                separator[i] = calculations.expandParentheses(separator[i]);
            }
            if(i == separator.length-1) resultToView += separator[i];
            else resultToView = resultToView + separator[i] + "=";
        }

        // The expanded form is shown as a step only when the equation had brackets.
        if(equation.contains("(") || equation.contains(")")) {
            decision.add(context.getString(R.string.text_open_brackets));
            String newEquation = "$$" + "~~" + calculations.mathViewForm(resultToView) + "$$";
            decision.add(newEquation);
        }



        String groupedEquation;
        // With a nonzero right side every term moves left; when only the right side has x, the
        // sides are swapped first so x stays on the left.
        if(!separator[1].equals("0")){
            if(separator[1].contains("x") && !separator[0].contains("x")){
                String temp = separator[0];
                separator[0] = separator[1];
                separator[1] = temp;
            }
            // Tokens are digit products or quotients, coefficient-variable terms, bare variables
            // with an optional power, and plain numbers. Each token found is removed from the
            // right side, passed through calculations.signChange and appended to the left.
            String regex = "([.0-9][*/][.0-9])|(\\+?-?\\*?\\/?[.0-9][/*][A-Za-z]\\^*[.0-9]*)|([+-]?[.0-9]?[/*]?[.0-9]+[A-Za-z]\\^*[.0-9]*)|(\\+?-?\\*?\\/?[A-Za-z]\\^*[.0-9]*[/*]?[.0-9]?)|([+-]?[.0-9]+)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(separator[1]);

            while (matcher.find()){
                String foundMatch = matcher.group();
                separator[1] = separator[1].replace(foundMatch, "");
                String s2=calculations.signChange(foundMatch);
                separator[0] = separator[0] + s2;
            }

            // Text left between tokens after those removals is also passed through signChange and
            // appended to the left.
            for (final String match : separator[1].split(
                    "([.0-9][*/][.0-9])|"+
                            "(\\+?-?\\*?\\/?[.0-9][/*][A-Za-z]\\^*[.0-9]*)|"+
                            "([+-]?[.0-9]?[/*]?[.0-9]+[A-Za-z]\\^*[.0-9]*)|"+
                            "(\\+?-?\\*?\\/?[A-Za-z]\\^*[.0-9]*[/*]?[.0-9]?)|"+
                            "([+-]?[.0-9]+)")) {
                if(!match.isEmpty()){
                    int printMatch = 0;
                    if(isAdd) printMatch = Pattern.LITERAL;
                    final Pattern p = Pattern.compile(match, printMatch);
                    final Matcher m = p.matcher(separator[0]);
                    separator[1] = m.replaceFirst(Matcher.quoteReplacement(""));
                    String s2 = calculations.signChange(match);

                    separator[0] = separator[0] + s2;

                }
            }
            // The right side becomes "0", the form that calcXValue and searchVariables read.
            separator[1] = "0";
            decision.add(context.getString(R.string.text_group_x_quad_values) );
            resultToView = separator[0] + "=" + separator[1];
            String newEquation = "$$" + "~~" + calculations.mathViewForm(resultToView) + "$$";
            decision.add(newEquation);
            groupedEquation = separator[0] + "=" + separator[1];
        } else {
            // A right side that is already "0" is returned unchanged apart from the bracket
            // expansion.
            groupedEquation = separator[0] + "=" + separator[1];
        }
        return groupedEquation;
    }

    /**
     * Share text of the latest solve; null until solve has run once.
     */
    public String getSolution(){
        return solution;
    }
}
