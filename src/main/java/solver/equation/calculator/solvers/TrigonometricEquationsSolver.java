/*
 * Solves an equation typed on the calculator keyboard that is quadratic in x, or, after one sin,
 * cos, tg or ctg of x is replaced by t, quadratic or linear in t, and shows the answer and worked
 * steps as MathJax TeX in a MathView. solve normalises the input, clears divisions, expands both
 * sides with the Symja ExprEvaluator and moves every term left through groupValues.
 * getDiscriminant then reads a, b and c and computes D, and calcXValue or getVieta writes the
 * roots. For a trigonometric equation, getTrigonometricRoots turns each real root t into a general
 * solution in x. Steps collect in the static decision list, which solve clears first and appends
 * after the answer, while a plain-text form for sharing builds up in equationSolution.
 */
package solver.equation.calculator.solvers;

import android.content.Context;
import android.widget.EditText;

import io.github.kexanie.library.MathView;

import java.math.BigDecimal;
import java.math.RoundingMode;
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

public class TrigonometricEquationsSolver {


    /**
     * Static, so it is shared by every instance; solve and setmContext set it, and each helper
     * reads it through getmContext to load string resources.
     */
    private static Context mContext;
    /**
     * Plain-text solution for sharing, read through getSolution: solve starts it with the input,
     * getDiscriminant appends x1 and x2, and getTrigonometricRoots rebuilds it.
     */
    private String equationSolution;
    /**
     * Static list of steps, either TeX blocks in "$$...$$" or plain resource strings; solve clears
     * it, the helpers append to it, and solve adds it after the answer.
     */
    private static List<String> decision = new ArrayList<>();
    /**
     * Made anew by each solve call, so the helpers that use it can only run from within solve.
     */
    private ExprEvaluator evaluator;
    private Calculations calculations = new Calculations();
    /**
     * Coefficient strings such as "2", "-1" or "1/5", written by getDiscriminant and read by
     * calcXValue, getVieta and the x = 0 test in solve.
     */
    public static String a;
    public static String b;
    public static String c;
    /**
     * Discriminant as Symja prints it, rounded to two places when it holds a decimal point.
     */
    public static String discriminant;
    /**
     * Made anew by each solve call; it receives the equation to draw and the x positions of the
     * roots.
     */
    private PlotHelper plotHelper;

    /**
     * Each trigonometric function as the keyboard types it, its Symja name, and the parts of its
     * general solution x = prefix·arc(t) + period·k, in TeX and in the shared text.
     */
    private static final String[][] TRIGONOMETRIC = {
            {"sin", "Sin", "(-1)^k\\cdot", "\\pi", "(-1)^k*", "Pi"},
            {"cos", "Cos", "\\pm", "2\\pi", "\u00b1", "2*Pi"},
            {"tg", "Tan", "", "\\pi", "", "Pi"},
            {"ctg", "Cot", "", "\\pi", "", "Pi"}};


    /**
     * A plain text test with no parsing: "x^2-1=0" gives true and "x^3+x^2=0" gives false; it is
     * checked both before and after caclValues, and getTrigonometricRoots uses it to tell a
     * quadratic in t from a linear one.
     */
    public static boolean isQuadratic(String equation) {
        return (equation.contains("x^2") || equation.contains("x*x")) && !equation.contains("x^3");
    }

    /**
     * True for a function of x in one of sin, cos, tg or ctg as Symja prints it, such as
     * -1/2+Sin(x).
     */
    public static boolean isTrigonometric(String equation) {
        // String.matches must cover the whole string, hence .* on both sides; the argument must be
        // exactly x.
        return equation.matches(".*(Sin|Cos|Tan|Cot)\\(x\\).*");
    }

    private static Context getmContext() {
        return mContext;
    }

    /**
     * Lets the context be set ahead of time, although solve overwrites it with its own
     * activityContext.
     */
    public static void setmContext(Context mContext) {
        TrigonometricEquationsSolver.mContext = mContext;
    }

    /**
     * Reads the field, normalises it and ends in one of four outcomes: roots of a quadratic,
     * trigonometric roots, an "incorrect equation" message, or a bracket error. Whatever the
     * outcome, the keyboard is hidden at the end.
     */
    public void solve(Context activityContext, EditText editText, MathView mathView, KeyboardHelper keyboardHelper) {

        String inputEquation = editText.getText().toString();
        String equation = inputEquation;
        TrigonometricEquationsSolver.mContext = activityContext;
        // Built again on every call, so text from an earlier equation never carries over.
        equationSolution = mContext.getString(R.string.text_equation_to_share) + "\n  " + inputEquation + "\n";
        plotHelper = new PlotHelper();
        evaluator = new ExprEvaluator();

        // A trailing operator left by an unfinished input is dropped so the evaluator does not get
        // an incomplete expression; this comes before "=0" is added, which would hide it.
        char lastSymbolInEquation = equation.charAt(equation.length() - 1);
        if (lastSymbolInEquation == '+' || lastSymbolInEquation == '-'
                || lastSymbolInEquation == '*' || lastSymbolInEquation == '/') {
            // Only one trailing operator is removed, so "x^2-" becomes "x^2" while "x^2--" becomes
            // "x^2-".
            equation = equation.substring(0, equation.length() - 1);
        }
        // An input without '=', or with nothing after it, is read as an expression equal to zero;
        // this must happen before the split below, which expects two sides.
        if (equation.endsWith("=")) {
            equation += "0";
        }
        if (!equation.contains("=")) {
            equation += "=0";
        }
        // An equation in one trigonometric function of x, such as 2cos(x)^2-cos(x)-1=0, is
        // solved for t = cos(x) by the steps below, written with x in place of cos(x).
        String[] trig = null;
        // Each function is tried in turn. A substitution is kept only if it replaced something and
        // no other lowercase letter remains, so cos(x)+sin(x) is left unchanged and trig stays
        // null. The lookbehind stops tg from matching inside ctg(x).
        for (String[] function : TRIGONOMETRIC) {
            String substituted = equation.replaceAll("(?<![a-z])" + function[0] + "\\(x\\)", "x");
            if (!substituted.equals(equation) && !substituted.matches(".*[a-wyz].*")) {
                trig = function;
                equation = substituted;
            }
        }
        // Aligns formulas to the left, turns on automatic line breaks in all three MathJax output
        // modes, and defines TeX macros for break hints and invisible times.
        mathView.config("MathJax.Hub.Config({\n" +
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
        // The list is static and is appended to on every call, so without this clearing the steps
        // of the previous equation would be shown as well.
        decision.clear();
        String [] eq = equation.split("=");
        // Matches a division whose divisor ends in a letter, such as "/x" or "/2x", or is
        // bracketed, such as "/(x+1)"; both sides are multiplied by each divisor. For example,
        // "x+2/x=3" becomes "(x+2/x)*(x)=(3)*(x)", which expands to a polynomial.
        Pattern pattern1 = Pattern.compile("([/][.0-9*/+-]*(?:[A-Za-z]))|([/][(][A-Za-z.0-9*/+-]+[)])");
        Matcher matcher1 = pattern1.matcher(eq[0]);
        // A Matcher keeps the string it was made from, so reassigning eq[0] inside the loop does
        // not change which divisors are found.
        while(matcher1.find()){
            String matched = matcher1.group();
            eq[0] = "(" + eq[0] + ")*(" + matched.replaceFirst("[/]", "") + ")";
            eq[1] = "(" + eq[1] + ")*(" + matched.replaceFirst("[/]", "") + ")";
        }
        // Made after the loop above, so it sees the right side with the left divisors already
        // multiplied in; those factors start with '*', so only the right side's own divisions
        // match here.
        Matcher matcher2 = pattern1.matcher(eq[1]);
        while(matcher2.find()){
            String matched = matcher2.group();
            eq[1] = "(" + eq[1] + ")*(" + matched.replaceFirst("[/]", "") + ")";
            eq[0] = "(" + eq[0] + ")*(" + matched.replaceFirst("[/]", "") + ")";
        }

        // The two sides are expanded separately and then rejoined, because in Symja's syntax a
        // single "=" is an assignment, not an equation.
        equation = evaluator.evaluate("ExpandAll(" + eq[0] + ")").toString() + "=" + evaluator.evaluate("ExpandAll(" + eq[1] + ")").toString();
        equation = groupValues(equation);
        // Runs before any coefficient is read, since the regexes below assume balanced brackets.
        if (calculations.isBracketClosed(equation)) {
            if (isQuadratic(equation)) {

                // Receives the shared step list; its result is tested again, and when it is no
                // longer quadratic the error branch below is taken.
                equation = calculations.caclValues(equation, getmContext(), decision);
                if (isQuadratic(equation)) {
                    // Must come first, because it sets a, b and c, which the lines below and
                    // calcXValue or getVieta read.
                    String discriminantStr = getDiscriminant(equation);
                    String valueStr = "";
                    plotHelper.setEuation(equation);
                    // Covers a lone x^2 term, such as 3x^2=0: both plot roots are 0, and the steps
                    // from getDiscriminant are still appended.
                    if (!a.equals("0") && b.equals("0") && c.equals("0")) {
                        plotHelper.setX(0);
                        plotHelper.setX2(0);
                        plotHelper.setIsHaveSolution(true);
                        valueStr = "$$x = 0 $$";
                    } else {

                        if (discriminantOrVieta())
                            valueStr = calcXValue(discriminantStr);
                        else
                            valueStr = getVieta(discriminantStr);
                    }
                    // Here the roots are values of t, so the x answer is replaced, while the
                    // discriminant steps stay in decision and are renamed to t.
                    if (trig != null) {
                        valueStr = getTrigonometricRoots(trig, equation, inputEquation);
                    }

                    // The answer comes first and the steps follow it.
                    for (String decisionStr : decision) {
                        valueStr += decisionStr;
                    }

                    mathView.setText(valueStr);
                } else {
                    // The input is shown back in TeX form, followed by any steps gathered so far.
                    String errorMsg = "$$~~" +  String.format(getmContext().getString(R.string.text_incorrect_quad_equation), calculations.mathViewForm(inputEquation)) +  "$$";

                    for (String decisionStr : decision) {
                        errorMsg += decisionStr;
                    }
                    mathView.setText(errorMsg);
                }
            } else if (trig != null && calculations.isEquationLinear(equation)) {
                String valueStr = getTrigonometricRoots(trig, equation, inputEquation);
                for (String decisionStr : decision) {
                    valueStr += decisionStr;
                }
                mathView.setText(valueStr);
            } else {
                mathView.setText("$$~~" + String.format(getmContext().getString(R.string.text_incorrect_quad_equation) + "$$", calculations.mathViewForm(inputEquation)));
            }
        } else {
            mathView.setText(getmContext().getString(R.string.brackets_not_closed));
        }

        keyboardHelper.hideKeyboard();

    }

    /**
     * Gives each real root t of the equation just solved for t = trig(x) (written with x) its
     * general solution in x, with k any integer; sin and cos take only |t| <= 1. The TeX steps so
     * far are renamed to t, and the plot gets the trigonometric left side.
     */
    private String getTrigonometricRoots(String[] trig, String equation, String inputEquation) {
        // This loop runs before the steps below are added, so only the polynomial steps switch to
        // t, while the t = trig(x) line and the x lines keep x.
        for (int i = 0; i < decision.size(); i++) {
            // Only TeX steps are renamed, and the x of \text is kept.
            if (decision.get(i).startsWith("$$")) {
                decision.set(i, decision.get(i).replaceAll("(?<!\\\\te)x", "t"));
            }
        }
        // TeX name of the function of x, for example \mathrm{cos}(x).
        String function = "\\mathrm{" + trig[0] + "}(x)";
        String noSolution = "\\text{" + getmContext().getString(R.string.text_no_solution) + "}";
        // Index 0 puts the substitution ahead of the renamed polynomial steps.
        decision.add(0, "$$~~t=" + function + "$$");
        // Only the left side is passed to Solve, because groupValues has left "0" on the right.
        String side = equation.split("=")[0];
        // Solve gives rules such as {{x->r1},{x->r2}}, x/. turns them into values, and Union sorts
        // them and drops a repeat, so a double root gives one t. For 2x^2-x-1 the text becomes
        // "-1/2,1" and splits into two roots.
        String[] roots = evaluator.evaluate("Union(x/.Solve(" + side + "==0,x))").toString().replaceAll("[{}]", "").split(",");
        // A linear equation has no discriminant steps, so its single root is shown here as a step
        // of its own.
        if (!isQuadratic(equation)) {
            decision.add("$$~~t=" + evaluator.evaluate("TeXForm(" + roots[0] + ")") + "$$");
        }
        // Shows the general formula for the function; for cos this is x = \pm\mathrm{arccos}~t +
        // 2\pi k.
        decision.add("$$~~x=" + trig[2] + "\\mathrm{arc" + trig[0] + "}~t+" + trig[3] + " k,~k\\in Z$$");
        // The share text is restarted to drop the x1 and x2 that getDiscriminant appended, since
        // those are values of t, not x.
        equationSolution = getmContext().getString(R.string.text_equation_to_share) + "\n  " + inputEquation + "\n"
                + getmContext().getString(R.string.text_solution);
        String valueStr = "";
        for (String t : roots) {
            // Complex roots, from D < 0, give no x.
            if (!evaluator.evaluate("Im(" + t + ")==0").toString().equals("True")) {
                continue;
            }
            String tTeX = evaluator.evaluate("TeXForm(" + t + ")").toString();
            String step = "$$~~" + function + "=" + tTeX + ":~~";
            // sin and cos need |t| <= 1, while tg and ctg accept any real t; cos(x)=2, for
            // example, adds a "no solution" step for that root and moves on.
            if ((trig[1].equals("Sin") || trig[1].equals("Cos")) && !evaluator.evaluate("Abs(" + t + ")<=1").toString().equals("True")) {
                decision.add(step + "\\left|" + tTeX + "\\right|>1,~" + noSolution + "$$");
                continue;
            }
            // Symja's ArcSin, ArcCos, ArcTan or ArcCot of t; for cos with t = -1/2 this is 2π/3,
            // giving x = ±2π/3 + 2πk.
            String arc = evaluator.evaluate("Arc" + trig[1] + "(" + t + ")").toString();
            // Symja writes 2/3*Pi as \frac{2}{3} \cdot \pi, shown as \frac{2\pi}{3}.
            String arcTeX = evaluator.evaluate("TeXForm(" + arc + ")").toString().trim()
                    .replaceAll("\\\\frac\\{(\\d+)\\}\\{(\\d+)\\} \\\\cdot \\\\pi", "\\\\frac{$1\\\\pi}{$2}");
            // A negative arc after (-1)^k is bracketed.
            if (arc.startsWith("-") && !trig[2].isEmpty()) {
                arc = "(" + arc + ")";
                arcTeX = "(" + arcTeX + ")";
            }
            // An arc of 0, as arccos(1), leaves only the period: x = 2πk.
            String x = "x=" + (arc.equals("0") ? "" : trig[2] + arcTeX + "+") + trig[3] + " k";
            decision.add(step + x + "$$");
            valueStr += "$$~~" + x + ",~k\\in Z$$";
            // The plain-text form uses the last two table columns with Symja's own printed arc in
            // place of TeX.
            equationSolution += "\n  x=" + (arc.equals("0") ? "" : trig[4] + arc + "+") + trig[5] + "*k, k\u2208Z";
        }
        // The plot gets the left side with x mapped back to the function, so it draws the
        // trigonometric curve and not the polynomial in t.
        plotHelper.setEuation(evaluator.evaluate("ReplaceAll(" + side + ",x->" + trig[1] + "(x))").toString());
        // Roots of ±2π give the plot a span of about -8 to 8, over two periods.
        plotHelper.setX(2 * Math.PI);
        plotHelper.setX2(2 * Math.PI);
        // If every root was skipped as complex or out of range, the plot is told there is no
        // solution and the "no solution" text is returned.
        plotHelper.setIsHaveSolution(!valueStr.isEmpty());
        return valueStr.isEmpty() ? "$$~~" + noSolution + "$$" : valueStr;
    }

    /**
     * Used when the spinner picks Vieta. For D >= 0 it shows the sum and product relations and
     * then still computes the roots with the quadratic formula; for x^2-3x+2, the sum is 3, the
     * product is 2, and the roots are 2 and 1.
     */
    private String getVieta(String discriminantStr) {

        String valueStr = "";
        // Expects discriminantStr to be a plain number, as getDiscriminant returns it; otherwise
        // parseDouble throws.
        if (Double.parseDouble(discriminantStr) >= 0) {
            decision.add("$$~~D\u2265" + "0$$");
            decision.add(getmContext().getString(R.string.text_solution_vieta));
            decision.add("$$~~F(x)=ax^2+bx+c$$");
            decision.add("$$~~x_1+x_2=-\\frac{b}{a}$$" + "$$~~x_1x_2=\\frac{c}{a}$$");
            decision.add("$$~~x_1+x_2=" + calculations.mathViewForm(evaluator.evaluate("-(" + b + ")/(" + a + ")").toString()) + "$$" + "$$~~x_1x_2=" + calculations.mathViewForm(evaluator.evaluate("(" + c + ")/(" + a + ")").toString()) + "$$");
            String root = evaluator.evaluate("Sqrt(" + discriminantStr + ")").toString();
            String[] results = new String[2];
            results[0] = evaluator.evaluate("Expand((-(" + b + ")+(" + root + "))/((2(" + a + "))))").toString();
            results[1] = evaluator.evaluate("Expand((-(" + b + ")-(" + root + "))/((2(" + a + "))))").toString();

            // [Sqrt]+ is a character class that matches any run of the letters S, q, r and t, so
            // Symja's "Sqrt(5)" is found and rewritten as \sqrt{5}.
            Pattern pattern = Pattern.compile("([Sqrt]+[(][.0-9]*[)])");
            for (int i = 0; i < 2; i++) {
                Matcher matcher = pattern.matcher(results[i]);
                while (matcher.find()) {
                    String sqrt = matcher.group();
                    String number = "";
                    for (int j = 0; j < sqrt.length(); j++) {
                        if (Character.isDigit(sqrt.charAt(j))) {
                            number += sqrt.charAt(j);
                        }
                    }
                    results[i] = results[i].replace(sqrt, "\\sqrt{" + number + "}");
                }
            }
            valueStr = "$$~~x_1=" + calculations.mathViewForm(results[0]) + "$$" + "$$~~x_2=" + calculations.mathViewForm(results[1]) + "$$";
            decision.add(valueStr);
        } else {
            decision.add("$$~~D<0$$");
            decision.add("$$~~\\text{" + getmContext().getString(R.string.text_no_solution) + "}$$");
            valueStr = "$$~~\\text{" + getmContext().getString(R.string.text_no_solution) + "}$$";
        }
        return valueStr;
    }

    private boolean discriminantOrVieta() {
        // Chooses the discriminant method when the fragment's spinner shows that title, and Vieta
        // otherwise. Until the quadratic screen has been opened nothing was chosen (null): the
        // spinner's first entry, the discriminant, is used then.
        return QuadraticEquationsFragment.spinnerValue == null || QuadraticEquationsFragment.spinnerValue.equals(getmContext().getString(R.string.title_discriminant));
    }

    /**
     * Branches on the sign of D rounded to two places, so a D of 0.004 rounds to 0.00 and takes
     * the double-root branch. It adds steps to decision, sets the plot roots and returns the
     * answer TeX.
     */
    private String calcXValue(String discriminant) {

        String valueStr = discriminant;
        String[] results = new String[2];
        String[] x1x2str = new String[2];
        decision.add("$$\\text{" + getmContext().getString(R.string.title_solve) + "}~x_{1,2}\\text{:}$$");
        double discDouble = calculations.calculateExpression(discriminant).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
        //If discriminant > 0
        if (discDouble > 0) {
            plotHelper.setIsHaveSolution(true);
            decision.add("$$~~D>0$$");
            String root = evaluator.evaluate("Sqrt(" + discriminant + ")").toString();
            decision.add("$$~~x_{1,2}=\\frac{-b\u00b1\\sqrt{D}}{2a}$$");
            // A decimal D gives a decimal root, which is rounded to two places; for D = 2.25 the
            // root 1.5 becomes "1.50".
            if (discriminant.contains(".")) {
                root = new BigDecimal(root).setScale(2, RoundingMode.HALF_EVEN).toString();
            }
            // Exact roots in TeX; for a = 2, b = -1 and root 3 they are (1+3)/4 = 1 and (1-3)/4 =
            // -1/2.
            x1x2str[0] = (evaluator.evaluate("TeXForm(" + evaluator.evaluate("Expand((-(" + b + ")+" + root + ")/(2(" + a + ")))").toString() + ")")).toString();
            x1x2str[1] = (evaluator.evaluate("TeXForm(" + evaluator.evaluate("Expand((-(" + b + ")-"+ root+ ")/(2("+a+")))").toString()+")")).toString();
            // Numeric values used only to mark the roots on the plot.
            double doubleX1 = evaluator.evaluate("((-(" + b + ")+" + root + ")/(2(" + a + ")))").evalDouble();
            double doubleX2 = evaluator.evaluate("((-(" + b + ")-" + root + ")/(2(" + a + ")))").evalDouble();
            plotHelper.setX(doubleX1);
            plotHelper.setX2(doubleX2);
            for (int i = 0; i < 2; i++) {
                // Decimal TeX results are rounded to two places, like the root above.
                if (x1x2str[i].contains(".")) {
                    x1x2str[i] = new BigDecimal(x1x2str[i]).setScale(2, RoundingMode.HALF_EVEN).toString();
                }
            }


            for (int i=0; i<2; i++) {
                // Strips unit factors from the TeX form, such as "1*\sqrt{5}", but not the 1 of a
                // longer number such as "21*".
                if(x1x2str[i].contains("1*")){
                    x1x2str[i] = x1x2str[i].replaceAll("(?<![.0-9])1\\*", "");
                }
                if(x1x2str[i].contains("*1")){
                    x1x2str[i] = x1x2str[i].replaceAll("\\*1(?![.0-9])", "");
                }
            }


            String[] resultsDecision = new String[2];
            // Shows the formula with the numbers substituted, so for b = -1, a = 2 and root 3 the
            // first fraction is \frac{1+3}{2*2}.
            resultsDecision[0] = "\\frac{" + evaluator.evaluate("-(" + b + ")").toString() + "+" + evaluator.evaluate("TeXForm(" + root + ")").toString() + "}{2*" + a + "}";
            resultsDecision[1] = "\\frac{" + evaluator.evaluate("-(" + b + ")").toString() + "-" + evaluator.evaluate("TeXForm(" + root + ")").toString() + "}{2*" + a + "}";
            results[0] = "x_1=" + resultsDecision[0];
            results[1] = "x_2=" + resultsDecision[1];

            // This pattern also accepts '/', so a root printed as a square root of a fraction
            // keeps its slash inside \sqrt{}.
            Pattern pattern1 = Pattern.compile("([Sqrt]+[(][.0-9/]*[)])");
            for (int i = 0; i < 2; i++) {
                Matcher matcher = pattern1.matcher(results[i]);
                while (matcher.find()) {
                    String sqrt = matcher.group();
                    String number = "";
                    for (int j = 0; j < sqrt.length(); j++) {
                        if (Character.isDigit(sqrt.charAt(j)) || sqrt.charAt(j) == '/') {
                            number += sqrt.charAt(j);
                        }
                    }
                    results[i] = results[i].replace(sqrt, "\\sqrt{" + number + "}");
                }
            }

            // Removes the '*' between a digit and \sqrt, so "2*\sqrt" becomes "2\sqrt". Only the
            // last match is kept, but replace() rewrites every copy of that text; with no match,
            // replacing "" by "" leaves the string as it was.
            Pattern pattern2 = Pattern.compile("([.0-9]\\*\\\\[sqrt]*)");
            for (int i = 0; i < 2; i++) {
                Matcher matcher = pattern2.matcher(results[i]);
                String match = "";
                String replacement = "";
                while (matcher.find()) {
                    match = matcher.group();
                    replacement = match.replaceFirst("\\*", "");
                }
                results[i] = results[i].replace(match, replacement);
            }

            // Each step line reads substituted formula = result.
            decision.add("$$~~"+results[0]+"="+x1x2str[0]+"$$");
            decision.add("$$~~"+results[1]+"="+x1x2str[1]+"$$");
            valueStr = "$$~~x_1=" + x1x2str[0] + "$$" + "$$~~x_2=" + x1x2str[1] + "$$";

        }
        //If discriminant < 0
        else if (discDouble < 0) {
            plotHelper.setIsHaveSolution(false);
            decision.add("$$~~D<0$$");
            decision.add("$$~~\\text{" + getmContext().getString(R.string.text_no_solution) + "}$$");
            valueStr = "$$~~\\text{" + getmContext().getString(R.string.text_no_solution) + "}$$";
        }
        //If discriminant = 0
        else if (discDouble == 0) {
            plotHelper.setIsHaveSolution(true);
            decision.add("$$~~D=0$$");
            decision.add("$$~~x_{1,2}=\\frac{-b\u00b1\\sqrt{D}}{2a}$$");
            String root = evaluator.evaluate("Sqrt(" + discriminant + ")").toString();
            String xValue = evaluator.evaluate("Expand((-(" + b + ")+" + root + ")/(2(" + a + ")))").toString();
            String xValueStr = "x=" + evaluator.evaluate("-(" + b + ")").toString() + "/(2*" + a + ")=" + xValue;
            double doubleX1 = evaluator.evaluate("((-(" + b + ")+" + root + ")/(2(" + a + ")))").evalDouble();
            // The same expression as doubleX1, because the root of D is 0 here and both plot marks
            // fall on one point.
            double doubleX2 = evaluator.evaluate("((-(" + b + ")+" + root + ")/(2(" + a + ")))").evalDouble();
            plotHelper.setX(doubleX1);
            plotHelper.setX2(doubleX2);
            Pattern pattern = Pattern.compile("([Sqrt]+[(][.0-9]*[)])");
            Matcher matcher = pattern.matcher(xValueStr);
            while (matcher.find()) {
                String sqrt = matcher.group();
                String number = "";
                for (int i = 0; i < sqrt.length(); i++) {
                    if (Character.isDigit(sqrt.charAt(i))) {
                        number += sqrt.charAt(i);
                    }
                }
                xValueStr = xValueStr.replace(sqrt, "\\sqrt{" + number + "}");
                xValue = xValue.replace(sqrt, "\\sqrt{" + number + "}");
            }
            decision.add("$$~~" + calculations.mathViewForm(xValueStr) + "$$");
            valueStr = "$$~~x=" + calculations.mathViewForm(xValue) + "$$";
        }


        return valueStr;
    }

    /**
     * Rewrites the equation so that all terms are on the left and the right side is "0", adding a
     * bracket step and a grouping step when they apply.
     */
    private String groupValues(String equation) {

        String[] splitEquation = equation.split("=");
        // When each side is a single fraction of two binomials, the denominators are
        // cross-multiplied: "(x+1)/(x-1)=(x+2)/(x-3)" becomes "(x+1)*(x-3)=(x+2)*(x-1)".
        if (splitEquation[0].matches("([(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)][/][(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)])") &&
                splitEquation[1].matches("([(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)][/][(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)])")) {
            String matched1 = "*" + splitEquation[0].split("/")[1];
            String matched2 = "*" + splitEquation[1].split("/")[1];
            splitEquation[0] = splitEquation[0].replace("/" + splitEquation[0].split("/")[1], "");
            splitEquation[1] = splitEquation[1].replace("/" + splitEquation[1].split("/")[1], "");
            splitEquation[1] += matched1;
            splitEquation[0] += matched2;
        }
        String joined = "";
        // Sides containing brackets are expanded, then joined again with "=".
        for (int i = 0; i < splitEquation.length; i++) {
            if (splitEquation[i].contains("(") || splitEquation[i].contains(")")) {
                splitEquation[i] = calculations.expandParentheses(splitEquation[i]);
            }
            if (i == splitEquation.length - 1) {
                joined += splitEquation[i];
            } else {
                joined += splitEquation[i] + "=";
            }
        }
        // The bracket step is shown only when the equation given to this method had brackets.
        if (equation.contains("(") || equation.contains(")")) {
            decision.add(getmContext().getString(R.string.text_open_brackets));
            decision.add("$$~~" + calculations.mathViewForm(joined) + "$$");
        }
        if (!splitEquation[1].equals("0")) {
            // Puts the side with x on the left, so "5=x^2+x" becomes "x^2+x=5".
            if (splitEquation[1].contains("x") && !splitEquation[0].contains("x")) {
                String tmp = splitEquation[0];
                splitEquation[0] = splitEquation[1];
                splitEquation[1] = tmp;

            }
            // Each term the pattern finds on the right is removed there and appended to the left
            // with its sign changed by calculations.signChange.
            Pattern pattern = Pattern.compile("([.0-9][*/][.0-9])|(\\+?-?\\*?\\/?[.0-9][/*][A-Za-z]\\^*[.0-9]*)|([+-]?[.0-9]?[/*]?[.0-9]+[A-Za-z]\\^*[.0-9]*)|(\\+?-?\\*?\\/?[A-Za-z]\\^*[.0-9]*[/*]?[.0-9]?)|([+-]?[.0-9]+)");
            Matcher matcher = pattern.matcher(splitEquation[1]);
            while (matcher.find()) {
                String match = matcher.group();
                splitEquation[1] = splitEquation[1].replace(match, "");
                match = calculations.signChange(match);
                splitEquation[0] += match;
            }
            // Splitting on the same pattern yields the pieces of the right side the matches did
            // not take; each is also moved to the left with its sign changed.
            String[] s = splitEquation[1].split("([.0-9][*/][.0-9])|(\\+?-?\\*?\\/?[.0-9][/*][A-Za-z]\\^*[.0-9]*)|([+-]?[.0-9]?[/*]?[.0-9]+[A-Za-z]\\^*[.0-9]*)|(\\+?-?\\*?\\/?[A-Za-z]\\^*[.0-9]*[/*]?[.0-9]?)|([+-]?[.0-9]+)");
            for (String value : s) {
                if (!value.isEmpty()) {
                    Pattern p = Pattern.compile(value, Pattern.LITERAL);
                    Matcher m = p.matcher(splitEquation[0]);
                    String result = m.replaceFirst(Matcher.quoteReplacement(""));
                    splitEquation[1] = result;
                    value = calculations.signChange(value);
                    splitEquation[0] += value;
                }
            }

            // The right side is set to "0" in every case, whatever was left on it.
            splitEquation[1] = "0";
            decision.add(getmContext().getString(R.string.text_group_x_quad_values));
            equation = splitEquation[0] + "=" + splitEquation[1];
            decision.add("$$~~" + calculations.mathViewForm(equation) + "$$");
        }
        else
            equation = splitEquation[0] + "=" + splitEquation[1];

        return equation;
    }

    /**
     * Reads a, b and c from an equation such as 2x^2-x-1=0 with regexes that scan the whole
     * equation. Each term found is cut out so that later patterns cannot match inside it. It then
     * computes D, copies the coefficients to QuadraticEquationsSolver, adds steps and share text,
     * and returns D.
     */
    private String getDiscriminant(String equation) {

        // For "2x^2-x-1=0" this gives the pieces "2x^2", "x" and "1=0", which are read in that
        // order as the x^2, x and constant terms.
        String[] eq = equation.split("([+-](?!([0-9]*[A-Za-z]\\^)))"); // split on signs that do not start a power term
        int bQuad = 0, bLin = 0, bSign = 0;
        int i = 0;
        // A pass reads up to three pieces in the order x^2, x, constant; a piece not in that
        // position gives a coefficient of 0.
        while (i < eq.length) {
            if (eq[i].contains("x^2") && bQuad == 0 && i < eq.length) {
                // The alternatives are a number directly before x^2 (the 2 of 2x^2), x^2 over a
                // number, or a bare sign before x^2.
                Pattern pattern = Pattern.compile("([+-]*[.0-9]*[/]*[.0-9](?=x\\^2))|([+-]?[A-Za-z]\\^[.0-9][/][.0-9]+)|([+-](?=x\\^2[^/]))");
                Matcher matcher = pattern.matcher(equation);
                if (matcher.find()) {
                    a = matcher.group();
                    if (a.contains("x^2")) {
                        a = a.replace("x^2", "");
                    }
                    // A coefficient written as x^2/5 or -x^2/5 leaves "/5" or "-/5" after removing
                    // x^2, so a leading 1 is added to give "1/5" or "-1/5".
                    if (a.matches("[+-]?/.*")) {
                        a = a.replaceFirst("/", "1/");
                    }
                    // A bare sign (the third form, not before x^2/5, which the second one reads)
                    // or empty match means an implicit coefficient, for example "-x^2" gives a = "-1".
                    if (a.equals("+") || a.equals("-") || a.isEmpty()) {
                        a = a + "1";
                    }
                    // Cuts the term out, so "2x^2-x-1=0" becomes "-x-1=0" and the linear and
                    // constant patterns cannot match the 2 of x^2.
                    equation = equation.replace(eq[i], "");
                } else {
                    // An x^2 term with nothing before it, as in "x^2-1=0", has coefficient 1.
                    a = "1";
                }
                i++;
            } else {
                a = "0";
            }
            if (i < eq.length) {
                if (eq[i].contains("x") && !eq[i].contains("x^2") && bLin == 0) {
                    // The lookahead x[^^] needs a character after x that is not '^', so a linear
                    // term is only found when something such as '=' follows it. A bare sign, as in
                    // 2x^2-x-1, is the third form (not before x/2, which the second one reads).
                    Pattern pattern = Pattern.compile("([+-]*[.0-9]*[/]*[.0-9](?=x[^^]))|([+-]?[A-Za-z][/][.0-9]+)|([+-](?=x[^^/]))");
                    Matcher matcher = pattern.matcher(equation);
                    if (matcher.find()) {
                        b = matcher.group();
                        if (b.contains("x")) {
                            b = b.replace("x", "");
                        }
                        if (b.matches("[+-]?/.*")) {
                            b = b.replaceFirst("/", "1/");
                        }
                        if (b.equals("+") || b.equals("-")) {
                            b = b + "1";
                        }
                        // Cuts the linear term out as well; "-x-1=0" becomes "--1=0", leaving only
                        // the constant to match.
                        equation = equation.replace(eq[i], "");
                    } else {
                        // A linear term that no pattern matches has coefficient 1.
                        b = "1";
                    }
                    i++;
                } else {
                    b = "0";
                }
            } else {
                b = "0";
            }
            if (i < eq.length) {
                if (!eq[i].contains("x") && !eq[i].contains("x^2") && bSign == 0) {
                    // Matches a number followed by a character that is neither a letter nor one of
                    // + , - . / * (the range +-/ covers + , - . and /) and that is not followed by
                    // a letter. For "--1=0" the match is "-1=", and c becomes "-1".
                    Pattern pattern = Pattern.compile("([+-]?[.0-9]+[/]*[.0-9]*[^A-Za-z+-/*])(?![A-Za-z])");
                    Matcher matVal = pattern.matcher(equation);
                    if (matVal.find()) {
                        c = matVal.group().replace("=", "");
                    } else {
                        c = "0";
                    }
                    i++;
                } else {
                    c = "0";
                }
            } else {
                c = "0";
            }
            i++;
            bQuad = bLin = bSign = 1;
        }
        // Guards against an empty c so the discriminant expression stays valid.
        if (c == null || c.isEmpty()) {
            c = "0";
        }
        // For a = 2, b = -1 and c = -1 this gives (-1)^2 - 4*2*(-1) = 9.
        discriminant = evaluator.evaluate("(" + b + ")^2-(4)*(" + a + ")*(" + c + ")").toString();
        // HALF_EVEN rounding, so 0.125 becomes 0.12 and 0.135 becomes 0.14.
        if (discriminant.contains(".")) {
            discriminant = new BigDecimal(discriminant).setScale(2, RoundingMode.HALF_EVEN).toString();
        }
        // PlotHelper draws a quadratic from QuadraticEquationsSolver's coefficients, unset or
        // another screen's here, so this screen's are handed on.
        QuadraticEquationsSolver.a = a;
        QuadraticEquationsSolver.b = b;
        QuadraticEquationsSolver.c = c;
        QuadraticEquationsSolver.discriminant = discriminant;
        decision.add(getmContext().getString(R.string.text_find_discriminant));
        decision.add("$$~~D=b^2-4ac$$");
        // Shows the D formula with each coefficient in TeX, followed by its value.
        decision.add("$$~~D=" + calculations.mathViewForm("(" + evaluator.evaluate("TeXForm(" + b + ")").toString() + ")^2-4*(" + evaluator.evaluate("TeXForm(" + a + ")").toString() + ")*(" + evaluator.evaluate("TeXForm(" + c + ")").toString() + ")") + "=" + calculations.mathViewForm(calculations.scale(discriminant).toString()) + "$$");

        // This scaled form of D is used for both roots and is also what the method returns.
        String dis = calculations.scale(discriminant).toString();
        String x1Str = evaluator.evaluate("((-(" + b + ")+" + evaluator.evaluate("Sqrt(" + dis + ")").toString() + ")/(2(" + a + ")))").toString();
        String x2Str = evaluator.evaluate("((-(" + b + ")-" + evaluator.evaluate("Sqrt(" + dis + ")").toString() + ")/(2(" + a + ")))").toString();
        // Symja writes the imaginary unit as I, so "I*" marks a complex root, which stays
        // symbolic; real roots are turned into numbers rounded to two places, giving 1.00 and
        // -0.50 for 2x^2-x-1.
        if (!x1Str.contains("I*")) {
            double x1 = evaluator.evaluate("((-(" + b + ")+" + evaluator.evaluate("Sqrt(" + dis + ")").toString() + ")/(2(" + a + ")))").evalDouble();
            x1Str = (new BigDecimal(x1).setScale(2, RoundingMode.HALF_EVEN)).toString();
        }
        if (!x2Str.contains("I*")) {
            double x2 = evaluator.evaluate("((-(" + b + ")-" + evaluator.evaluate("Sqrt(" + dis + ")").toString() + ")/(2(" + a + ")))").evalDouble();
            x2Str = (new BigDecimal(x2).setScale(2, RoundingMode.HALF_EVEN)).toString();
        }

        // In the trigonometric case, getTrigonometricRoots later rebuilds the share text without
        // these lines.
        equationSolution += mContext.getString(R.string.text_solution) + "\n  " + "x1=" + x1Str + "\n  " + "x2=" + x2Str;


        return dis;
    }

    /**
     * Valid after solve; before the first call it returns null.
     */
    public String getSolution() {
        return this.equationSolution;
    }
}
