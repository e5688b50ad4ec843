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

public class LinearEquationsSolver {

    private String prevText = "";
    private Calculations calculations = new Calculations();
    public static String a;
    public static String b;

    private static List<String> decision = new ArrayList<>();
    private ExprEvaluator evaluator;
    private static Context mContext;
    private String solution;

    // Переводим дроби в Math View вид
    public static String toMath(String inputToMath) {
        String formatedInput = inputToMath;
        // Each alternative matches a slash fraction with optional letters or a parenthesised part.
        // A match with two slashes becomes a nested fraction, so "1/2/3" becomes
        // "\frac{\frac{1}{2}}{3}", while "3/4" becomes "\frac{3}{4}".
        String c = "([.0-9]+[a-z]?[/][-]?[.0-9a-z]+[/]?([.0-9a-z]+)?)|([.0-9]+[a-z]?[/][(][a-z.0-9/*+-]+[)])|([(][a-z.0-9/*+-]+[)][/][.0-9]+[a-z]?)";

        Pattern pattern = Pattern.compile(c);
        Matcher matcher = pattern.matcher(formatedInput);
        while (matcher.find()) {
            String g = matcher.group();
            String[] values = g.split("/");
            // Only the first occurrence is substituted: the fractions before it are already in
            // \frac form, so it is the one found here, and "1/2" leaves "11/2" whole.
            formatedInput = formatedInput.replaceFirst(Pattern.quote(g), Matcher.quoteReplacement(values.length < 3 ?
                    "\\frac{" + values[0] + "}{" + values[1] + "}" :
                    "\\frac{\\frac{" + values[0] + "}{" + values[1] + "}}{" + values[2] + "}"));
        }

        // The second pass handles a parenthesised numerator over a parenthesised denominator.
        // These groups may already contain \frac output from the first pass.
        String cc = "([(][{}()\\\\A-Za-z.0-9]*[)])[/]([(][{}\\\\A-Za-z.0-9/*+-]*[)])";
        pattern = Pattern.compile(cc);
        matcher = pattern.matcher(formatedInput);
        while (matcher.find()) {
            String g = matcher.group();
            String[] values = g.split("/");
            formatedInput = formatedInput.replaceFirst(Pattern.quote(g), Matcher.quoteReplacement(values.length < 3 ?
                    "\\frac{" + values[0] + "}{" + values[1] + "}" :
                    "\\frac{\\frac{" + values[0] + "}{" + values[1] + "}}{" + values[2] + "}"));
        }
        // A leading '+' is dropped so the display does not start with a sign. An empty input is
        // returned unchanged.
        if(!formatedInput.isEmpty())
            return formatedInput.charAt(0) == '+' ? formatedInput.substring(1, formatedInput.length()) : formatedInput;

        return formatedInput;
    }

    private static Context getmContext() {
        return mContext;
    }

    public static void setmContext(Context mContext) {
        LinearEquationsSolver.mContext = mContext;
    }

    // Основной метод решения линейного уравнения
    public void solve(EditText editText, MathView mathView,
                      KeyboardHelper keyboardHelper, ExprEvaluator evaluator) {
        String text = editText.getText().toString();

        // mContext must be set through setmContext before solve is called. It is read here before
        // the empty-input check.
        solution = mContext.getString(R.string.text_equation_to_share) + "\n  " + text + "\n";

        prevText = "";

        // Настройка MathJax: выравнивание и автоматические переносы строк
        mathView.config("MathJax.Hub.Config({\n" +
                " displayAlign: \"left\",\n"+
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

        if (text.isEmpty())
            Toast.makeText(getmContext(), getmContext().getString(R.string.text_input_equation), Toast.LENGTH_LONG).show();
        else {

            PlotHelper plot = new PlotHelper();

            this.evaluator = evaluator;

            // A single trailing operator or "=" is dropped first, so "2x+4=6+" solves as "2x+4=6".
            // Then an input with no "=" is read as an expression equal to zero, so "2x+4", "2x+4+"
            // and "2x+4=" all become "2x+4=0".
            String equation = text;
            if ((equation.charAt(equation.length() - 1) == '+') || (equation.charAt(equation.length() - 1) == '-') || (equation.charAt(equation.length() - 1) == '*')
                    || (equation.charAt(equation.length() - 1) == '/') || (equation.charAt(equation.length() - 1) == '='))
                equation = equation.substring(0, equation.length() - 1);
            equation = equation.contains("=") ? equation : equation + "=0";

            String result;
            // decision is static, so every instance shares it. It is cleared on each solve, and
            // the solution steps are collected in order.
            decision.clear();
            String[] values = equation.split("=");

            // This matches a division by a term that contains a letter, or by a parenthesised
            // group. Both sides are wrapped and multiplied by that divisor, which clears it from
            // the denominator. For example, "2/x=4" becomes "(2/x)*x=(4)*x".
            String equationSpecialChars = "([/][.0-9*/+-]*(?:[A-Za-z]))|([/][(][A-Za-z.0-9*/+-]+[)])";

            Pattern pattern = Pattern.compile(equationSpecialChars);
            // The matcher keeps scanning the string it was created from, not the rewritten
            // values[0]. A divisor met again, on either side, is skipped, so both sides are
            // multiplied by each divisor once.
            List<String> divisors = new ArrayList<>();
            Matcher matcher = pattern.matcher(values[0]);
            while (matcher.find()) {
                String g = matcher.group();
                if (divisors.contains(g)) continue;
                divisors.add(g);
                values[0] = "(" + values[0] + ")" + g.replaceFirst("[/]", "*");
                values[1] = "(" + values[1] + ")" + g.replaceFirst("[/]", "*");
            }

            matcher = pattern.matcher(values[1]);
            while (matcher.find()) {
                String g = matcher.group();
                if (divisors.contains(g)) continue;
                divisors.add(g);
                values[1] = "(" + values[1] + ")" + g.replaceFirst("[/]", "*");
                values[0] = "(" + values[0] + ")" + g.replaceFirst("[/]", "*");
            }

            equation = values[0] + "=" + values[1];
            // Linearity is checked twice: once on the raw equation, and again after grouping and
            // expanding brackets, because expansion can reveal a nonlinear term. The raw check
            // leaves out the divisors cleared above, so "1/x=3" is judged as "(1)*x=(3)*x".
            String cleared = equation;
            for (String g : divisors) cleared = cleared.replace(g, "");
            if (calculations.isBracketClosed(equation)) { // Проверка правильности написания скобок
                if (calculations.isEquationLinear(cleared)) { // Проверка на линейность уравнения
                    values[0] = groupValues(equation);
                    if (calculations.isEquationLinear(values[0])) { // Проверка на линейность уравнения после группировки и раскрытия

                        equation = calculations.caclValues(values[0], getmContext(), decision); // Вычисление выражения, сокращение дроби

                        plot.setIsHaveSolution(true);

                        String x = calcXValue(equation);

                        getCoefficients(equation);

                        plot.setEuation(editText.getText().toString());
                        try {
                            // If the evaluator throws, plot.setIsHaveSolution is set to false, so
                            // no solution point is plotted. Both plot coordinates are given the
                            // same x value.
                            plot.setX(this.evaluator.evaluate(x).evalDouble());
                            plot.setX2(this.evaluator.evaluate(x).evalDouble());
                        } catch (Exception e) {
                            plot.setIsHaveSolution(false);
                            e.printStackTrace();
                        }
                        result = "$$~~x=" + calculations.mathViewForm(x) + "$$";

                        for (String s : decision) //Объединение строк решения
                            result += s;
                    } else {
                        result = "$$~~" + String.format(getmContext().getString(R.string.text_incorrect_equation), calculations.mathViewForm(text)) + "$$";
                    }
                } else {
                    result = "$$~~" + String.format(getmContext().getString(R.string.text_incorrect_equation), toMath(text)) + "$$";
                }
            } else {
                result = "$$~~" + getmContext().getString(R.string.brackets_not_closed) + "$$";
            }
            mathView.setText(result);
        }
        keyboardHelper.hideKeyboard();
    }

    // Поиск коэффициентов в левой и правой части уравнения
    private void getCoefficients(String s) {
        // This stores the coefficient of x from the left side in the static field a, and the free
        // term from the right side in b. A term with no number, such as "x" or "-x", gives 1 or
        // -1. A side that has no match gives 0.
        String[] secondValues = s.split("=");

        String c;

        if (secondValues[0].contains("x")) { // поиск коэффициента перед иксом
            c = "([+-]*[.0-9]*[/]*[.0-9])|([A-Za-z][/][.0-9]+)";
            Pattern pattern = Pattern.compile(c);
            Matcher matcher = pattern.matcher(secondValues[0]);
            if (matcher.find()) {
                a = matcher.group();
                if (a.contains("x")) a = a.replace("x", "");

                // A term such as "x/3" leaves "/3" once x is removed, so a 1 is prepended to make
                // "1/3".
                if (a.charAt(0) == '/') // если слагаемое имеет вид вида "x/3" или "x/a"
                    a = "1" + a;

                if (a.equals("+") || a.equals("-")) // если слагаемое имеет вид "+x/3" или "+x/a"
                    a += "1";

            } else a = "1";
        } else a = "0";

        if (!secondValues[1].contains("x")) { // поиск свободного члена в правой части
            c = "([+-]?[.0-9]+[/]*[.0-9]*[^A-Za-z+-/*]?)(?![A-Za-z])";
            Pattern pattern = Pattern.compile(c);
            Matcher matcher = pattern.matcher(secondValues[1]);
            if (matcher.find())

                b = matcher.group().replace("=", "");
            else b = "0";
        } else b = "0";
    }

    // Нахождение значения неизвестной X
    private String calcXValue(String s) {
        String x;
        String s1 = s;

        // A bare "x" or "-x" on the left is rewritten as "1x" so the later coefficient checks see
        // an explicit number.
        if (s.split("=")[0].equals("x") || s.split("=")[0].equals("-x")) {
            s1 = s.replaceFirst("x", "1x");
        }

        evaluator = new ExprEvaluator();

        decision.add(getmContext().getString(R.string.text_get_x));

        // When both sides start with '-', both signs are removed, so "-2x=-6" becomes "2x=6".
        if (s1.split("=")[0].charAt(0) == '-' && s1.split("=")[1].charAt(0) == '-') { // избавление от двух знаков минус перед числами
            s1 = s1.split("=")[0].replaceFirst("-", "")
                    + "=" + s1.split("=")[1].replaceFirst("-", "");
        }

        String[] values =  s1.split("=");

        // The minus of "-1x" moves to the right side, so "-x=4" becomes "x=-4".
        if (values[0].equals("-1x") || values[0].equals("-x")) { // -1x
            values[0] = values[0].replace("-", "");
            values[1] = "-" + values[1];
            s1 = values[0] + "=" + values[1];
        }

        if (values[0].equals("1x")) {
            decision.add("$$~~" + calculations.mathViewForm(s1.replace("1x", "x")) + "$$");
            x = s1.replace("1x=", "");
        } else if (values[0].equals("0x") || values[0].equals("0")) { // деление на 0
            // A zero right side, as in "0=0" or "0x=0", means every x is a solution; any other
            // right side means there is no solution.
            if (values[1].equals("0")) {
                x = getmContext().getString(R.string.text_x_any_value);

                decision.add("$$~~" + getmContext().getString(R.string.text_x_any_value) + "$$");
            } else {
                x = "\\text{" + getmContext().getString(R.string.text_no_solution) + "}";

                decision.add("$$~~\\text{" + getmContext().getString(R.string.text_no_solution) + "}$$");
            }
        } else { // значение неизвестной x все таки есть

            // x без коэффициента заменяем на 1x
            if (values[0].charAt(0) == 'x') {
                values[0] = values[0].replaceFirst("x", "1x");
            }

            // The divisor is the left side with x removed. For "2x=5", fraction is "(5)/(2)", which
            // evaluates to 5/2 and is shown as 2.5 after rounding.
            String fraction = "(" + values[1] + ")/(" + values[0].replace("x", "") + ")";
            String quotient = evaluator.evaluate(fraction).toString();
            // Результат без знаков операций округляем до двух знаков после запятой
            if (!quotient.contains("/") && !quotient.contains("*") && !quotient.contains("+") && !quotient.contains("-"))
                quotient = calculations.scale(new BigDecimal(quotient).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString()).toString();

            String roundedQuotient = calculations.scale(new BigDecimal(evaluator.evaluate("N(" + quotient + ")").toString()).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString()).toString();

            int intermediate;

            String[] s0 = fraction.split("([/*])");

            // If fraction splits into at most two parts on '/' or '*', the fraction is already simple,
            // and no intermediate value is shown.
            if (s0.length <= 2) intermediate = 0; else intermediate = 1;

            // Промежуточное значение дроби показываем, только если оно отличается от итогового ответа
            String result;

            if (intermediate == 0) {
                result = "";
            } else {
                // Если где-то в значениях встречается точка, сокращаем до двух знаков после запятой
                // Если все значения целые, сокращение дроби проводится без ограничения
                if (fraction.contains(".")) {
                    result = "=" + calculations.scale(new BigDecimal(evaluator.evaluate("(" + fraction + ")").toString()).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString()).toString();
                } else {
                    result = "=" + evaluator.evaluate("(" + fraction + ")").toString();
                }
                // The intermediate value is hidden when it displays the same as the final rounded
                // answer.
                if (calculations.mathViewForm(result).equals("=" + calculations.mathViewForm(roundedQuotient)))
                    result = "";
            }

            // Добавляем полученный ответ в решение
            decision.add("$$~~x=\\frac {" + calculations.mathViewForm(values[1]) + "}{"
                    + calculations.mathViewForm(values[0].replace("x", "")) + "}"
                    + calculations.mathViewForm(result) + "="
                    + calculations.mathViewForm((calculations.scale(new BigDecimal(evaluator.evaluate("N(" + quotient + ")").toString()).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString()).toString())) + "$$");

            // Добавляем нолик в числитель дроби, если он отрицательный в целях правильного форматирования
            if (values[0].charAt(0) == '-') values[0] = "0" + values[0];

            if (values[1].charAt(0) == '-') values[1] = "0" + values[1];


            x = calculations.scale(calculations.mathViewForm(new BigDecimal(evaluator.evaluate("N(" + quotient + ")").toString()).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString())).toString();
        }

        this.solution += mContext.getString(R.string.text_solution) + "\n  x=" + x;
        // The returned value goes through scale, while solution gets the unscaled x text.
        return calculations.scale(x).toString();
    }

    // Группировка значений слева-направо
    private String groupValues(String s) {

        String p;
        String dest = s;
        String source;
        String[] values;
        String text = "";
        String substring;
        Matcher matcher;

        //расскрываем возможные дроби вида 2x/6x
        p = "([/*][A-Za-z.0-9]+[/*][A-Za-z.0-9]+)+";
        // A fresh evaluator is created here, so this method does not depend on the one passed to
        // solve.
        matcher = Pattern.compile(p).matcher(s);
        evaluator = new ExprEvaluator();

        if (matcher.find()) {
            int simplified = 0;
            // Each chain of products or quotients of numbers, optionally with one letter, is
            // replaced by its expanded form, so "2x/6" becomes a single simplified term.
            p = "(([.0-9]+)?[A-Za-z]?[/*][.0-9]+)+";
            matcher = Pattern.compile(p).matcher(s);
            while (matcher.find()) {
                source = matcher.group();
                dest = dest.replace(source, evaluator.evaluate("Expand(" + source + ")").toString());
                simplified = 1;
            }

            if (simplified != 0) {
                decision.add(mContext.getString(R.string.text_simplify)); // Первая строка решения
                decision.add("$$~~" + calculations.mathViewForm(dest) + "$$"); // Выводим упрощенное выражение
            }
        }

        values = dest.split("="); // Делим уравнение на левую и правую часть.


        String p4 = "([(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)][/][(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)])";
        // A fraction of two binomials on the left side has its denominator moved to the right side
        // as a factor. For example, "(x+1)/(x-2)=3" becomes "(x+1)=3*(x-2)".
        if (values[0] // отлавливаем сложные дроби
                .matches(p4)) {
            values[1] = values[1] + "*" + values[0].split("/")[1];
            values[0] = values[0].replace("/" + values[0].split("/")[1], "");
        }

        for (int i = 0; i < values.length; i++) { // Каждую часть разбиваем на дочерние элементы.

            while (values[i].contains("(") || values[i].contains(")")) {
                // If expandParentheses gives back the same text as the previous round, the loop
                // would never end. In that case the side is replaced by the left part of dest and
                // the loop stops. prevText is reset in solve so that an earlier call does not
                // trigger this.
                if (prevText.equals(values[i])) {
                    substring = dest.split("=")[0];
                    values[i] = substring;
                    break;
                } else {
                    values[i] = calculations.expandParentheses(values[i]);
                    prevText = values[i];
                }
            } // Разбиваем на дочерние элементы все скобки в каждой стороне уравнения.

            if (i != values.length - 1) {
                text += values[i] + "=";
            } else {
                text += values[i];
            }
        }

        // Убираем первый двойной плюс
        String tmpstr = "(\\+\\+)";
        // Only the first "++" is collapsed into "+".
        text = text.contains("++") ? text.replaceFirst(tmpstr, "+") : text;

        // Если выражение содержит скобки, добавляем шаг раскрытия скобок в решение
        if (dest.contains("(") || dest.contains(")")) {
            decision.add(getmContext().getString(R.string.text_open_brackets)); // Пояснение внизу
            decision.add("$$~~" + calculations.mathViewForm(text) + "$$");
        }

        if (calculations.isEquationLinear(values[0] + "=" + values[1])) {

            // Убеждаемся, что если там было уравнение вида 0=ax+b, то мы перевернем его вид на противоположный
            // т.е. ax+b=0
            if (values[1].contains("x") && !values[0].contains("x")) {
                String temp = values[0];
                values[0] = values[1];
                values[1] = temp;
            }

            String p0 = "([+-]?[.0-9]*[A-Za-z][*/][.0-9]*[/]*[.0-9]*)|([+-/*]?[.0-9]+[A-Za-z])|([+-/*]?[A-Za-z][/*]?[.0-9]?)" +
                    "|([.0-9]*[+/*-]?[.0-9][/*][A-Za-z][/*]?[.0-9]?[A-Za-z]?)|([+-]?[.0-9]*[*/][.0-9]*[A-Za-z])|([+-]?[.0-9]+[A-Za-z]?[/*][.0-9]*[A-Za-z]?[/*][.0-9]*[A-Za-z]?)";
            String p7;

            Matcher matcher2;
            matcher = Pattern.compile(p0).matcher(values[1]);
            while (matcher.find()) { // Переносим элементы с X из правой части в левую со сменой знака
                p = matcher.group();
                // The term is compiled with LITERAL so that '+', '*', '/' and '.' are matched as
                // plain text. replaceFirst removes only one occurrence, which leaves any duplicate
                // term for a later match.
                values[1] = Pattern.compile(p, Pattern.LITERAL).matcher(values[1])
                        .replaceFirst(Matcher.quoteReplacement(""));
                p = calculations.signChange(p);
                values[0] = values[0] + p;
            }
            // Переносим элементы без X из левой части в правую со сменой знака
            for (String element : values[0].split(p0)) {
                if (!element.isEmpty()) {
                    values[0] = Pattern.compile(element, Pattern.LITERAL).matcher(values[0])
                            .replaceFirst(Matcher.quoteReplacement(""));
                    matcher2 = Pattern.compile("([+-]?[.0-9]+[/*]?[.0-9]*)").matcher(element); // +/- Число
                    while (matcher2.find()) {
                        p7 = matcher2.group();
                        p7 = calculations.signChange(p7);
                        values[1] += p7;
                    }
                }
            }

            decision.add(getmContext().getString(R.string.text_group_x_values)); // Пояснение внизу

            // If every term was moved off the right side, it becomes "0" so the equation keeps two
            // sides.
            dest = values[0] + "=" + (values[1].isEmpty() ? "0" : values[1]);

            // Показатели степени берем в фигурные скобки для отображения
            p = "(\\^[.0-9]+)";
            // Exponents are wrapped in braces so that multi-digit powers display whole. For
            // example, "^12" becomes "^{12}".
            Matcher matcher5 = Pattern.compile(p).matcher(dest);
            String formatted = dest;
            while (matcher5.find()) {
                source = matcher5.group();
                formatted = formatted.replace(source, "^{" + source.replace("^", "") + "}");
            }

            decision.add("$$~~" + calculations.mathViewForm(formatted) + "$$"); // Проводим группировку правой и левой частей

        } else
            dest = values[0] + "=" + values[1];



        return dest;
    }

    public String getSolution () { return solution;}
}
