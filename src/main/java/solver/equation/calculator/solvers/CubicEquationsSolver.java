/*
 * Solves a cubic equation typed into an EditText and shows the worked solution as LaTeX in a
 * MathView. solve normalizes the text and clears letter divisors by multiplying both sides. It
 * expands each side with the Symja evaluator, and groupValues then moves every term to the left of
 * '='. If the result is still cubic, calcXValue reads the four coefficients and applies the
 * trigonometric or the Cardano-style formula. Steps collect in the shared decision list, the share
 * text builds up in solution, and the plot bounds go to plotHelper. calcXValue relies on the
 * context, evaluator and helpers that solve sets, so solve must run first.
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

import org.matheclipse.core.eval.ExprEvaluator;

import solver.equation.calculator.R;
import solver.equation.calculator.helpers.KeyboardHelper;
import solver.equation.calculator.helpers.PlotHelper;
import solver.equation.calculator.utils.Calculations;

/**
 * solve replaces the helpers and clears decision, so one instance can be reused for one equation
 * after another.
 */
public class CubicEquationsSolver {

    /**
     * Plain-text share version of the last solve: solve starts it with the typed equation, and
     * calcXValue appends the roots with LaTeX characters stripped; getSolution returns it.
     */
    private String solution;
    /**
     * Symja evaluator passed into solve; calcXValue reuses it to turn coefficient strings such as
     * "1/2" into doubles.
     */
    private ExprEvaluator evaluator;
    /**
     * Roots rounded to two decimals and then sorted, so x1 holds the largest and x3 the smallest;
     * locals of the same names in calcXValue hold the unrounded values.
     */
    private double x1,x2,x3;
    private String X1,X2,X3;
    // Coefficients of d*x^3 + a*x^2 + b*x + c = 0
    public static String a,b,c,d;

    private Calculations calculations;
    /**
     * Set only in solve; calcXValue reads resource strings through it, so calling calcXValue
     * before any solve throws a NullPointerException.
     */
    private Context mContext;
    /**
     * A fresh instance on every solve; it receives the cubic text and the largest and smallest
     * roots as plot bounds.
     */
    private PlotHelper plotHelper = new PlotHelper();
    /**
     * LaTeX steps of the current solve, in order: bracket opening and grouping from groupValues,
     * whatever caclValues appends, then the coefficient and root steps from calcXValue.
     */
    private List<String> decision = new ArrayList<>();


    /**
     * A plain text test with no parsing: any occurrence of "x^3" or "x*x*x" counts. It is applied
     * both to the grouped input and to the output of caclValues.
     */
    public static boolean isCubic(String equation) {
        return equation.contains("x^3") || equation.contains("x*x*x");
    }


    /**
     * Every path that gets past the empty-input check writes to mathView and hides the keyboard.
     * The text is either the roots followed by all steps, or a message that the equation stopped
     * being cubic, was never cubic, or has unclosed brackets.
     */
    public void solve(Context context, EditText editText, MathView mathView, KeyboardHelper keyboardHelper, ExprEvaluator evaluator) {

        String equation = editText.getText().toString();
        // The share text is started before the empty check, so even an empty input leaves a header
        // in solution.
        solution = mathView.getContext().getString(R.string.text_equation_to_share) + "\n  " + equation + "\n";

        // An empty input only asks for an equation.
        if (equation.isEmpty()) {
            Toast.makeText(context, context.getString(R.string.text_input_equation), Toast.LENGTH_LONG).show();
            return;
        }
        // A trailing "=" becomes "=0". A trailing operator is cut before an input with no "=" gets
        // "=0" added, so split("=") below always yields two sides.
        if (equation.charAt(equation.length() - 1) == '=') {
            equation += "0";
        }
        if (equation.charAt(equation.length() - 1) == '+' || equation.charAt(equation.length() - 1) == '-' || equation.charAt(equation.length() - 1) == '*' || equation.charAt(equation.length() - 1) == '/') {
            equation = equation.substring(0, equation.length() - 1);
        }
        if (!equation.contains("=")) {
            equation += "=0";
        }
        // Keeps the normalized text from before expansion, so the error messages show the equation
        // close to how it was typed.
        final String completedEquation = equation;

        mContext = context;
        plotHelper = new PlotHelper();
        calculations = new Calculations();
        this.evaluator = evaluator;

        // Cleared here, before groupValues and caclValues append to it, so steps from an earlier
        // solve never carry over.
        decision.clear();

        X1 = "";
        X2 = "";
        X3 = "";

        // Only eq[0] and eq[1] are used below, so with more than one '=' the text after the second
        // '=' is dropped.
        String[] eq = equation.split("=");
        // Matches a '/' whose divisor contains a letter: either '/' followed by digits and
        // operators up to a letter, as in "/x" or "/2x", or '/' before a bracketed group with
        // letters, as in "/(x+1)".
        final String divisorRegex = "([/][.0-9*/+-]*(?:[A-Za-z]))|([/][(][A-Za-z.0-9*/+-]+[)])";
        final Pattern divisorPattern = Pattern.compile(divisorRegex);
        // Each match multiplies both sides by the divisor without its '/'. The matcher scans the
        // text eq[0] had when it was created, so rewrapping eq[0] in the loop adds no matches.
        // Example: "1/x+x^3=2" becomes "(1/x+x^3)*(x)=(2)*(x)".
        Matcher divisorMatcher = divisorPattern.matcher(eq[0]);
        while (divisorMatcher.find()) {
            final String group = divisorMatcher.group();
            eq[0] = "(" + eq[0] + ")*(" + group.replaceFirst("[/]", "") + ")";
            eq[1] = "(" + eq[1] + ")*(" + group.replaceFirst("[/]", "") + ")";
        }
        // This matcher is created after the first loop, so it scans eq[1] including the factors
        // appended there.
        Matcher divisorMatcher2 = divisorPattern.matcher(eq[1]);
        while (divisorMatcher2.find()) {
            final String group = divisorMatcher2.group();
            eq[1] = "(" + eq[1] + ")*(" + group.replaceFirst("[/]", "") + ")";
            eq[0] = "(" + eq[0] + ")*(" + group.replaceFirst("[/]", "") + ")";
        }

        // ExpandAll multiplies out each side on its own, and the results are rejoined with '=' so
        // the later steps still see an equation.
        equation = evaluator.evaluate("ExpandAll(" + eq[0] + ")").toString() + "=" + evaluator.evaluate("ExpandAll(" + eq[1] + ")").toString();
        // Exponents printed as 3.0 or 2.0 are turned back into integers, because isCubic and the
        // coefficient patterns look for the exact text "x^3" and "x^2".
        if (equation.contains("^3.0")) {
            equation = equation.replaceAll("(\\^3\\.0)", "^3");
        }
        if (equation.contains("^2.0")) {
            equation = equation.replaceAll("(\\^2\\.0)", "^2");
        }
        // Drops the '*' before x, e.g. "3*x^2" becomes "3x^2", the coefficient-then-x form that
        // calcXValue's patterns read.
        equation = equation.replaceAll("(\\*x)", "x");
        equation = groupValues(context, equation);

        String checkEquation = equation;
        // Checks run in this order: closed brackets, then isCubic, then caclValues. Its result is
        // tested with isCubic again before any coefficient is read.
        if (calculations.isBracketClosed(checkEquation)) {
            if (isCubic(checkEquation)) {
                    // caclValues receives decision and may append steps; the text it returns is
                    // what calcXValue parses and plotHelper plots.
                    String eqns = calculations.caclValues(checkEquation, context, decision);
                    if (isCubic(eqns)) {
                        plotHelper.setEuation(eqns);
                        String calcXValues = calcXValue(eqns);
                        // The returned root lines come first in the MathView text, followed by
                        // every step in decision, including those calcXValue has just added.
                        for (String aDecision : decision) {
                            calcXValues += aDecision;
                        }
                        mathView.setText(calcXValues);
                    } else {
                        // This local shadows the field, so on this path the share text gets no
                        // roots.
                        String solution = "$$~~" + String.format(context.getString(R.string.text_incorrect_quad_equation), calculations.mathViewForm(completedEquation)) + "$$";
                        for (String aDecision : decision) {
                            solution += aDecision;
                        }
                        mathView.setText(solution);
                    }
            } else {
                mathView.setText("$$~~" + String.format(context.getString(R.string.text_incorrect_cubic_equation)+"$$", calculations.mathViewForm(completedEquation)));
            }
        } else {
            mathView.setText(context.getString(R.string.brackets_not_closed));
        }
        keyboardHelper.hideKeyboard();
    }

    /**
     * Expects coefficient-x^3, x^2, x and constant terms on the left of '='. It divides by the x^3
     * coefficient and solves the resulting x^3+Ax^2+Bx+C=0. Only the LaTeX root lines are
     * returned; all steps go to decision and the plain roots to solution.
     */
    public String calcXValue(String equation) {
        x1 = x2 = x3 = 0.0;
        // These fields are static, so after this call every instance and any other class reading
        // them sees the coefficients of the latest equation.
        a = "";
        b = "";
        c = "";
        d = "";
        boolean cube = false;
        boolean square = false;
        boolean linear = false;
        boolean constant = false;
        // A working copy: each coefficient pattern runs on it, and the matched term is then cut
        // out so the later patterns meet fewer earlier terms.
        String equation2 = equation;


        // Splits before each '+' or '-' unless digits, a letter and '^3' follow, so a signed cubic
        // term keeps its sign. Example: "2x^3-3x^2+x-5=0" gives "2x^3", "3x^2", "x", "5=0", and
        // the loop yields d=2, a=-3, b=1, c=-5.
        String[] parts = equation.split("([+-](?!([0-9]*[A-Za-z]\\^3)))");
        decision.add("$$"+mContext.getResources().getString(R.string.text_find_coefficients)+"$$");

        // The body advances i once for each part it consumes, in the fixed order cubic, square,
        // linear, constant. A part that does not fit the expected kind leaves that coefficient at
        // "0" and is offered to the next kind.
        for (int i = 0; i < parts.length; i++) {
            if ((parts[i].contains("x^3")) && !cube && i < parts.length) {
                // The first alternative takes an optional sign, digits and an optional fraction
                // just before "x^3". For a bare "x^3" it matches the empty string, which becomes
                // "1".
                final Pattern compile = Pattern.compile("([+-]*[.0-9]*[/]*[.0-9]?(?=x\\^3))|([A-Za-z]\\^[.0-9][/][.0-9]+)");
                final Matcher matcher = compile.matcher(equation2);
                if (matcher.find()) {
                    d = matcher.group();
                    if (d.isEmpty()) {
                        d = "1";
                    }
                    // A lone minus before x^3 means a coefficient of -1.
                    if (d.equals("-")) {
                        d = "-1";
                    }
                    if (d.contains("x^3")) {
                        d = d.replace("x^3", "");
                    }
                    // The sign in d decides which text is cut from equation2, so the term is
                    // removed together with its sign.
                    if (d.charAt(0) == '-') {
                        equation2 = equation2.replace("-" + parts[i], "");
                    } else if (d.charAt(0) == '+') {
                        equation2 = equation2.replace("+" + parts[i], "");
                    } else {
                        equation2 = equation2.replace(parts[i], "");
                    }
                    // A coefficient starting with '/' gets a '1' in front, so "/2" evaluates as
                    // 1/2.
                    if (d.charAt(0) == '/') {
                        d = "1" + d;
                    }
                    if (d.equals("+") || d.equals("-") || d.isEmpty()){
                        d = d + "1";
                    }
                    // Removing a term can leave a doubled leading sign; one sign is dropped. A lone
                    // cubic term leaves equation2 empty.
                    if (equation2.length() > 1 && (equation2.charAt(0) == '-' && equation2.charAt(1) == '-' || equation2.charAt(0) == '+' && equation2.charAt(1) == '+')) {
                        equation2 = equation2.substring(1, equation2.length());
                    }
                    // A leading '+' is dropped so the steps show "3" rather than "+3".
                    if (d.charAt(0) == '+') {
                        d = d.substring(1, d.length());
                    }
                } else {
                    d = "1";
                    if (equation2.contains("x^3")) {
                        equation2 = equation2.replace("x^3", "");
                    }
                }
                i++;
            }else {
                d = "0";
            }

            // The i < parts.length guard matters because the cubic branch may already have
            // consumed the last part.
            if (i < parts.length && (parts[i].contains("x^2")) && !square) {
                final Pattern compile = Pattern.compile("([+-]*[.0-9]*[/]*[.0-9]?(?=x\\^2))|([A-Za-z]\\^[.0-9][/][.0-9]+)");
                final Matcher matcher = compile.matcher(equation2);
                if (matcher.find()) {
                    a = matcher.group();
                    if (a.isEmpty()) {
                        a = "1";
                    }
                    if (a.charAt(0) == '-') {
                        equation2 = equation2.replace("-" + parts[i], "");
                    } else if (a.charAt(0) == '+'){
                        equation2 = equation2.replace("+" + parts[i], "");
                    }else {
                        equation2 = equation2.replace(parts[i], "");
                    }
                    if (a.contains("x^2")) {
                        a = a.replace("x^2", "");
                    }
                    if (a.charAt(0) == '/') {
                        a = "1" + a;
                    }
                        if (a.equals("+") || a.equals("-") || a.isEmpty()){
                            a = a + "1";
                        }
                    if (a.charAt(0) == '+') {
                        a = a.substring(1, a.length());
                    }
                    // A '+' left at the front is removed, as "+x-5=0" becomes "x-5=0", and a
                    // doubled sign is reduced to one.
                    if (!equation2.isEmpty()) {
                        if (equation2.charAt(0) == '+') {
                            equation2 = equation2.replaceFirst("\\+", "");
                        }
                        if (equation2.charAt(0) == '-' && equation2.charAt(1) == '-' || equation2.charAt(0) == '+' && equation2.charAt(1) == '+') {
                            equation2 = equation2.substring(1, equation2.length());
                        }
                    }
                }else {
                    a = "1";
                }
                i++;
            }else {
                a="0";
            }
            if (i<parts.length) {
                if (parts[i].contains("x") && !parts[i].contains("x^2") && !linear) {
                    // (?=x[^^]) needs x followed by something other than '^', so x^2 and x^3 terms
                    // are never read as the linear term. The second alternative catches forms like
                    // "x/2", whose '/2' later becomes 1/2.
                    final Pattern compile = Pattern.compile("([+-]*[.0-9]*[/]*[.0-9]?(?=x[^^]))|([A-Za-z][/][.0-9]+)");
                    final Matcher matcher = compile.matcher(equation2);
                    if (matcher.find()) {
                        b = matcher.group();
                        if (b.isEmpty()) {
                            b = "1";
                        }
                        if (b.charAt(0) == '-') {
                            equation2 = equation2.replace("-" + parts[i], "");
                        } else if (b.charAt(0) == '+') {
                            equation2 = equation2.replace("+" + parts[i], "");
                        } else {
                            equation2 = equation2.replace(parts[i], "");
                        }
                        if (b.contains("x")) {
                            b = b.replace("x", "");
                        }
                        if (b.charAt(0) == '/') {
                            b = "1" + b;
                        }
                        if (b.equals("+") || b.equals("-")) {
                            b = b + "1";
                        }
                        if (!equation2.isEmpty()) {
                            if (equation2.charAt(0) == '+') {
                                equation2 = equation2.replaceFirst("\\+", "");
                            }
                            if (equation2.charAt(0) == '-' && equation2.charAt(1) == '-' || equation2.charAt(0) == '+' && equation2.charAt(1) == '+') {
                                equation2 = equation2.substring(1, equation2.length());
                            }
                        }
                        if (b.charAt(0) == '+') {
                            b = b.substring(1, b.length());
                        }
                    } else {
                        b = "1";
                    }
                    i++;
                }else {
                    b="0";
                }
            }else {
                b="0";
            }
            if (i<parts.length) {
                if (!parts[i].contains("x") && !parts[i].contains("x^2") && !constant) {
                    // Matches an optional sign, digits and an optional fraction, plus one more
                    // character that is neither a letter, '*', nor in the range '+' to '/'. For
                    // the constant before '=', that character is the '=', which is removed next.
                    // Example: "-5=0" yields "-5=", then "-5".
                    final Pattern compile = Pattern.compile("([+-]?[.0-9]+[/]*[.0-9]*[^A-Za-z+-/*])(?![A-Za-z])");
                    final Matcher matcher = compile.matcher(equation2);
                    if (matcher.find()) {
                        c = matcher.group();
                        c = c.replace("=", "");
                        if (c.charAt(0) == '-') {
                            equation2 = equation2.replace("-" + parts[i], "");
                        } else if (c.charAt(0) == '+'){
                            equation2 = equation2.replace("+" + parts[i], "");}else {
                            equation2 = equation2.replace(parts[i], "");
                        }
                        if(c.charAt(0) == '+'){
                            c = c.replaceFirst("\\+","");}
                    }else {
                        c = "0";
                    }
                    i++;
                }else {
                    c="0";
                }
            }else {
                c="0";
            }
            // Coefficients are only read on the first pass
            cube = true;
            square = true;
            linear = true;
            constant = true;
        }

        if ((c==null)||c.isEmpty()){
            c = "0";
        }

        // These locals shadow the x1, x2 and x3 fields, which receive the rounded values at the
        // end.
        double A,B,C, Q,rValue, Theta,x1,x2,x3,Alpha, Beta;
        List<String> decision_last = new ArrayList<>();

        // Dividing by d, the x^3 coefficient, gives the monic form. Because these are doubles, a d
        // of 0 yields infinity or NaN rather than an exception.
        A = (evaluator.evaluate(a).evalDouble()/evaluator.evaluate(d).evalDouble());
        B = (evaluator.evaluate(b).evalDouble()/evaluator.evaluate(d).evalDouble());
        C = (evaluator.evaluate(c).evalDouble()/evaluator.evaluate(d).evalDouble());

        // setScale(3, BigDecimal.ROUND_HALF_EVEN) rounds to three decimals for display only; the
        // full doubles are still used in the calculations.
        decision.add("$$A=\\frac{b}{a}=\\frac{" + a + "}{" + d + "}=" + new BigDecimal(A).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue() + "$$");
        decision.add("$$B=\\frac{c}{a}=\\frac{" + b + "}{" + d + "}=" + new BigDecimal(B).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue() + "$$");
        decision.add("$$C=\\frac{d}{a}=\\frac{" + c + "}{" + d + "}=" + new BigDecimal(C).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue() + "$$");

        // Example: x^3-6x^2+11x-6=0 gives A=-6, B=11, C=-6. Then Q=(36-33)/9=0.333 and
        // R=(-432+594-162)/54=0.
        Q = (A*A-3*B)/9;
        rValue = (2*A*A*A-9*A*B+27*C)/54;

        decision.add("$$Q=\\frac{A^2-3B}{9}=\\frac{(" + new BigDecimal(A).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue() +")^"+ 2 + "-" + "3(" + new BigDecimal(B).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue()+ ")}{" + "9" + "}=" + new BigDecimal(Q).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue()+"$$");
        decision.add("$$R=\\frac{2A^3-9AB+27C}{54}=\\frac{" + "2" + "("+ new BigDecimal(A).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue() +")" + "^"+ 3 + "-" + "9" + "(" +new BigDecimal(A).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue()+ ")"+"(" + new BigDecimal(B).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue()+ ")"+"+"+"2"+"7"+"(" + new BigDecimal(C).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue() +")" + "}{"+"5"+"4"+"}=" + new BigDecimal(rValue).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue()+"$$");

        // R^2 < Q^3 can only hold when Q > 0. So sqrt(Q) and sqrt(Q^3) are real, and R/sqrt(Q^3)
        // lies strictly between -1 and 1, inside acos's domain. This branch gives three distinct
        // real roots.
        if (rValue*rValue<Q*Q*Q) {
            decision.add("$$"+mContext.getResources().getString(R.string.text_r_quad_to_q_cube)+"$$");

            Theta = (Math.acos(rValue/Math.sqrt(Q*Q*Q)))/3 ;
            decision.add("$$\\phi=\\frac{1}{3}arccos\\left(\\frac{R}{\\sqrt{Q^3}}\\right)=" + new BigDecimal(Theta).setScale(3, BigDecimal.ROUND_HALF_EVEN).toString()+"$$");

            // Continuing the example: Theta=acos(0)/3=0.524 and sqrt(Q)=0.577, so
            // x1=-2(0.577)(0.866)+2=1, x2=3 and x3=2. sortRoots later orders them 3, 2, 1.
            x1 = -2*Math.sqrt(Q)*Math.cos(Theta)-(A/3);
            x2 = -2*Math.sqrt(Q)*Math.cos(Theta + 2*Math.PI/3) - A/3;
            x3 = -2*Math.sqrt(Q)*Math.cos(Theta - 2*Math.PI/3) - A/3;
            decision.add("$$x_1=-2\\sqrt{Q}cos(\\phi) - \\frac{A}{3}=" + new BigDecimal(x1).setScale(3, BigDecimal.ROUND_HALF_EVEN).toString()+"$$");
            decision.add("$$x_2=-2\\sqrt{Q}cos\\left(\\phi + \\frac{2}{3}\\pi\\right) - \\frac{A}{3}=" + new BigDecimal(x2).setScale(3, BigDecimal.ROUND_HALF_EVEN).toString()+"$$");
            decision.add("$$x_3=-2\\sqrt{Q}cos\\left(\\phi - \\frac{2}{3}\\pi\\right) - \\frac{A}{3}=" + new BigDecimal(x3).setScale(3, BigDecimal.ROUND_HALF_EVEN).toString()+"$$");

            // decision_last holds only the final root lines, which become the return value; each
            // rounded root passes through calculations.scale first.
            decision_last.add("$$x_1=" + calculations.scale(new BigDecimal(x1).setScale(3, BigDecimal.ROUND_HALF_EVEN).toString())+"$$");
            decision_last.add("$$x_2=" +calculations.scale(new BigDecimal(x2).setScale(3, BigDecimal.ROUND_HALF_EVEN).toString())+"$$");
            decision_last.add("$$x_3=" + calculations.scale(new BigDecimal(x3).setScale(3, BigDecimal.ROUND_HALF_EVEN).toString())+"$$");
        }else {
            decision.add("$$"+mContext.getResources().getString(R.string.text_r_quad_from_q_cube)+"$$");
            // Here R^2 >= Q^3, so the square root is real and only one root is certainly real.
            // Example: x^3-1=0 has A=B=0 and C=-1, so Q=0, R=-0.5 and Alpha=cbrt(0.5+0.5)=1.
            Alpha = (-Math.signum(rValue)*Math.cbrt(Math.abs(rValue)+Math.sqrt(rValue*rValue-Q*Q*Q)));
            decision.add("$$\\alpha=-sign(R)\\sqrt[3]{|R|+\\sqrt{R^2-Q^3}}=" +new BigDecimal(Alpha).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue()+"$$");

            // Alpha is 0 only when R=0 and Q=0, as for (x-k)^3. Beta is then set to 0 instead of
            // dividing by zero, which gives the triple root -A/3.
            if (Alpha != 0) {
                Beta = Q / Alpha;
                decision.add("$$\\beta=\\frac{Q}{\\alpha}=" + new BigDecimal(Beta).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue()+"$$");
            }else {
                Beta = 0;
                decision.add("$$\\beta=0$$");
            }

            // In the x^3-1=0 example, Beta=0/1=0 and x1=1.
            x1 = Alpha + Beta-A/3;
            decision.add("$$x_1=\\alpha+\\beta-\\frac{A}{3}=" +new BigDecimal(x1).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue()+"$$");
            decision_last.add("$$x_1=" + calculations.scale(new BigDecimal(x1).setScale(3, BigDecimal.ROUND_HALF_EVEN).toString()) + "$$");
            // Equal Alpha and Beta mean a repeated root. Example: x^3-3x+2=0 has Q=1 and R=1, so
            // Alpha=Beta=-1, x1=-2 and x2=x3=1.
            if (Alpha == Beta){
                decision.add("$$"+mContext.getResources().getString(R.string.text_have_3_roots)+"$$");
                x2 = -Alpha -A/3;
                decision.add("$$x_{2,3}=-\\alpha-\\frac{A}{3}=" +new BigDecimal(x2).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue()+"$$");
                x3 = x2;
                decision_last.add("$$x_{2,3}=" + calculations.scale(new BigDecimal(x2).setScale(3, BigDecimal.ROUND_HALF_EVEN).toString()) + "$$");
            }else {
                // When Alpha differs from Beta, only x1 is real; the complex pair
                // -(Alpha+Beta)/2 - A/3 ± (sqrt(3)/2)|Alpha-Beta| i is shown. x2 and x3 take x1,
                // as only the plot range reads them.
                x2 = x1;
                x3 = x1;
                decision.add(mContext.getResources().getString(R.string.text_a_neq_b));
                // For x^3-1=0, Alpha=1 and Beta=0, so this prints -0.5 ± 0.866i.
                String pair = "$$x_{2,3}=" + calculations.scale(new BigDecimal(-(Alpha + Beta) / 2 - A / 3).setScale(3, BigDecimal.ROUND_HALF_EVEN).toString())
                        + "\u00b1" + calculations.scale(new BigDecimal(Math.sqrt(3) / 2 * Math.abs(Alpha - Beta)).setScale(3, BigDecimal.ROUND_HALF_EVEN).toString()) + "i$$";
                decision.add(pair);
                decision_last.add(pair);
            }
        }

        // The fields keep two decimals for plotting, while the shown steps and roots use three.
        this.x1 = new BigDecimal(x1).setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        this.x2= new BigDecimal(x2).setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        this.x3 = new BigDecimal(x3).setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();

        sortRoots();

        // After sorting, the largest root goes to setX and the smallest to setX2.
        plotHelper.setIsHaveSolution(true);
        plotHelper.setX(this.x1);
        plotHelper.setX2(this.x3);

        String solution ="";
        // The field (not the local solution) gets the heading and each root line with $, _, { and
        // } removed, so "$$x_{2,3}=" becomes "x2,3=".
        this.solution += mContext.getString(R.string.text_solution);
        for (String tmpSolution: decision_last){
            solution += tmpSolution;
            this.solution += "\n  " + tmpSolution.replaceAll("[$_{}]", "");
        }

        return solution;

    }

    // Orders the roots descending: x1 >= x2 >= x3
    private void sortRoots(){
        // Three compare-and-swaps: the first two leave the smallest value in x3, and the last
        // orders x1 and x2.
        if (x1 < x2){
            double temp = x1;
            x1 = x2;
            x2 = temp;
        }
        if (x2 < x3){
            double temp = x2;
            x2 = x3;
            x3 = temp;
        }
       if (x1 < x2){
           double temp = x1;
           x1 = x2;
           x2 = temp;
       }
    }

    /**
     * Rewrites the equation so every term is on the left and the right side is "0", adding steps
     * to decision. It reads eqParts[1], so the equation must contain '=', which solve ensures.
     */
    private String groupValues(Context context, String equation) {
        String[] eqParts = equation.split("=");

        // When each side is a single (p±q)/(r±s) fraction, the sides are cross-multiplied:
        // "(x+1)/(x-2)=(x+3)/(x-4)" becomes "(x+1)*(x-4)=(x+3)*(x-2)".
        if (eqParts[0].matches("([(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)][/][(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)])") &&
                eqParts[1].matches("([(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)][/][(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)])")) {

           String tempRightValue= "*" + eqParts[0].split("/")[1];
            String tempLeftValue= "*" + eqParts[1].split("/")[1];

            eqParts[0] = eqParts[0].replace("/" + eqParts[0].split("/")[1],"");
            eqParts[1] = eqParts[1].replace("/" + eqParts[1].split("/")[1],"");

            eqParts[1] += tempRightValue;
            eqParts[0] += tempLeftValue;
        }


        String expandedEquation = "";
        for (int i = 0; i < eqParts.length; i++) {
            // Sides with brackets are multiplied out by calculations.expandParentheses. The joined
            // expandedEquation is used only for the step shown below.
            if (eqParts[i].contains("(") || eqParts[i].contains(")")) {
                eqParts[i] = calculations.expandParentheses(eqParts[i]);
            }
            if (i == (eqParts.length - 1)) {
                expandedEquation += eqParts[i];
            } else {
                expandedEquation += eqParts[i] + "=";
            }
        }

        if (equation.contains("(") || equation.contains(")")) {
            decision.add(context.getString(R.string.text_open_brackets));
            decision.add("$$~~" + calculations.mathViewForm(expandedEquation) + "$$");
        }

        String groupedEquation = eqParts[0] + "=" + eqParts[1];
        // When the right side is already "0", nothing is moved.
        if (!eqParts[1].equals("0")) {

            // If only the right side contains x, the sides are swapped so the x terms end up on
            // the left.
            if (eqParts[1].contains("x") && !eqParts[0].contains("x")) {
                String tmp = eqParts[0];
                eqParts [0] = eqParts[1];
                eqParts[1] = tmp;
            }


            // The alternatives match one term each: a number product or quotient, a number with an
            // operator before a letter, a signed coefficient with a letter and power, a bare
            // letter with an optional power, or a plain signed number.
            final Pattern pattern = Pattern.compile("([.0-9][*/][.0-9])|(\\+?-?\\*?\\/?[.0-9][/*][A-Za-z]\\^*[.0-9]*)|([+-]?[.0-9]?[/*]?[.0-9]+[A-Za-z]\\^*[.0-9]*)|(\\+?-?\\*?\\/?[A-Za-z]\\^*[.0-9]*[/*]?[.0-9]?)|([+-]?[.0-9]+)");
            Matcher matcher = pattern.matcher(eqParts[1]);
            while (matcher.find()) {
                final String group = matcher.group();
                // replace removes every copy of the matched text from the right side. The term is
                // appended to the left after calculations.signChange, while the matcher keeps
                // scanning the text it was created on.
                eqParts[1] = eqParts[1].replace(group, "");
                final String tempSign = calculations.signChange(group);
                eqParts[0] += tempSign;
            }

            for (String token : eqParts[1].split("([.0-9][*/][.0-9])|(\\+?-?\\*?\\/?[.0-9][/*][A-Za-z]\\^*[.0-9]*)|([+-]?[.0-9]?[/*]?[.0-9]+[A-Za-z]\\^*[.0-9]*)|(\\+?-?\\*?\\/?[A-Za-z]\\^*[.0-9]*[/*]?[.0-9]?)|([+-]?[.0-9]+)")) {

                if (!token.isEmpty()) {
                    final Pattern compile2 = Pattern.compile(token, Pattern.LITERAL);
                    final Matcher matcher2 = compile2.matcher(eqParts[0]);
                    eqParts[1] = matcher2.replaceFirst(Matcher.quoteReplacement(""));
                    final String tempSign = calculations.signChange(token);
                    eqParts[0] += tempSign;
                }
            }
            // Whatever the loops left there, the right side is set to "0" before the grouped step
            // is recorded.
            eqParts[1] = "0";
            decision.add(context.getString(R.string.text_group_x_quad_values));
            groupedEquation = eqParts[0] + "=" + eqParts[1];
            decision.add("$$~~" + calculations.mathViewForm(groupedEquation) + "$$");
        }
        return groupedEquation;
    }

    /**
     * Returns null until the first call to solve.
     */
    public String getSolution() {return solution;}
}
