/*
 * Evaluates arithmetic strings and rewrites equation strings for a step-by-step solver. Arithmetic
 * has two stages: sortingStation turns infix text into space-separated postfix using the
 * MAIN_MATH_OPERATIONS precedence table, and calculateExpression runs that postfix on a stack of
 * BigDecimal values. The other methods edit equations with regexes and the matheclipse
 * ExprEvaluator. calcFraction folds number products and quotients through calculateExpression, and
 * expandParentheses expands bracket groups. caclValues combines number sums, evaluates both sides,
 * rounds, trims zeros with scale, orders a non-linear left side with toCanonicalForm, and logs a
 * LaTeX step made by mathViewForm. previousValue is static, so expandParentheses calls on any
 * instance share it.
 */
package solver.equation.calculator.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.matheclipse.core.eval.ExprEvaluator;
import org.matheclipse.parser.client.SyntaxError;
import org.matheclipse.parser.client.math.MathException;

import solver.equation.calculator.R;

public class Calculations {

    /**
     * Precedence table for the postfix conversion, where a smaller number binds tighter: ^ and √
     * come before * and /, which come before + and -. The bracket entries are never compared,
     * because brackets take their own branches in sortingStation.
     */
    public static final Map<String,Integer> MAIN_MATH_OPERATIONS = new HashMap<>();

    static{

        //ordinary math operations
        MAIN_MATH_OPERATIONS.put("^", 0);
        MAIN_MATH_OPERATIONS.put("√", 0);

        MAIN_MATH_OPERATIONS.put("(", 1);
        MAIN_MATH_OPERATIONS.put(")", 1);

        MAIN_MATH_OPERATIONS.put("*", 2);
        MAIN_MATH_OPERATIONS.put("/", 2);

        MAIN_MATH_OPERATIONS.put("+", 3);
        MAIN_MATH_OPERATIONS.put("-", 3);

    }

    /**
     * Static, so it is kept between calls and shared across instances; expandParentheses writes it
     * and compares its next match against it to end a loop.
     */
    private static String previousValue;

    /**
     * Shunting-yard conversion into space-separated postfix. A null or empty expression or sign
     * map throws IllegalStateException. Worked trace of "2*(3+4)": 2 is output and * is pushed, (
     * is pushed, 3 is output and + is pushed, then ) pops + and drops (; 4 is output before that
     * pop, and * is popped last, giving "2 3 4 + *".
     */
    private static String sortingStation(String expression, Map<String, Integer> signs, String openBracket, String closeBracket){

        if(expression == null || expression.length() == 0){
            throw new IllegalStateException("Expression isn't specified.");
        }

        if(signs == null || signs.isEmpty()){
            throw new IllegalStateException("Operations aren't specified.");
        }

        List<String> postfix = new ArrayList<>();
        Stack<String> stack = new Stack<>();
        boolean keepSearching = true;
        int pos = 0;

        // Spaces are removed first, so operands are cut only at sign positions, and the joined
        // output's spaces are the only separators.
        expression = expression.replace(" ", "");
        //поиск позиции следующего знака операции
        Set<String> allSigns = new HashSet<>(signs.keySet());
        // The brackets join the searched set even when signs lacks them, so they always split
        // operands.
        allSigns.add(openBracket);
        allSigns.add(closeBracket);

        while (keepSearching){

            // When no sign remains after pos, closestOpIndex stays at the length, the loop ends
            // and the tail becomes the last operand.
            int closestOpIndex = expression.length();
            String cloOp = "";
            // A minus right after a sign other than a close bracket is the sign of the number that
            // follows, so the search starts past it: "2*-3" gives the operand "-3".
            int searchFrom = (pos > 0 && !expression.startsWith(closeBracket, pos - closeBracket.length())
                    && expression.substring(pos).matches("-[.0-9].*")) ? pos + 1 : pos;
            // HashSet order does not matter here, because only a strictly smaller index replaces
            // the current nearest sign.
            for (String sign: allSigns){
                int currentOpIndex = expression.indexOf(sign, searchFrom);

                //если операция найдена -> в currentOpIndex номер позиции первого найденого вхождения операции(sign_) из sign в выражении.
                if(currentOpIndex >= 0 && currentOpIndex < closestOpIndex){
                    closestOpIndex = currentOpIndex;
                    cloOp = sign;
                }
            }
            if(closestOpIndex == expression.length()){
                keepSearching = false;
            }
            else{
                // Text between two signs is one operand; adjacent signs such as ")*" add no
                // operand.
                if(pos != closestOpIndex){
                    postfix.add(expression.substring(pos, closestOpIndex));
                }
                if(cloOp.equals(openBracket)){
                    stack.push(cloOp);
                }
                else if (cloOp.equals(closeBracket)){
                    // Pops operators back to the matching open bracket, which is then dropped. If
                    // the stack empties first, as in "2+3)", it throws; a close bracket met with
                    // an already empty stack, as in "2)", makes peek throw EmptyStackException.
                    while(!stack.peek().equals(openBracket)){
                        postfix.add(stack.pop());
                        if(stack.empty()){
                            throw new IllegalArgumentException("Unmatched brackets");
                        }
                    }
                    stack.pop();
                }
                else{
                    // Pops while the top has equal or tighter precedence, so each level is
                    // left-associative, ^ included: "2^3^2" becomes "2 3 ^ 2 ^", which is 64.
                    while(!stack.empty() && !(stack.peek().equals(openBracket)) && signs.get(cloOp) >= signs.get(stack.peek())){
                        postfix.add(stack.pop());
                    }
                    stack.push(cloOp);
                }
                pos = closestOpIndex + cloOp.length();
            }
        }

        if(pos != expression.length()){
            postfix.add(expression.substring(pos));
        }

        // An unmatched open bracket is emitted here as a token: "(2+3" gives "2 3 + (", which
        // calculateExpression rejects.
        while (!stack.empty()){
            postfix.add(stack.pop());
        }

        StringBuilder postfixExpression = new StringBuilder();
        if(!postfix.isEmpty()){
            postfixExpression.append(postfix.remove(0));
        }

        while(!postfix.isEmpty()){
            postfixExpression.append(" ");
            postfixExpression.append(postfix.remove(0));
        }

        return postfixExpression.toString();
    }



    /**
     * Uses round brackets.
     */
    private static String sortingStation(String expression, Map<String, Integer> signs){

        return sortingStation(expression, signs, "(", ")");

    }

    /**
     * Evaluates the postfix left to right: a number token is pushed, and an operator pops its
     * operands and pushes the result. Every non-operator token must parse as a BigDecimal, so a
     * letter in the expression raises NumberFormatException.
     */
    public BigDecimal calculateExpression(String expression) {

        expression = sortingStation(expression, MAIN_MATH_OPERATIONS);

        StringTokenizer tokenizer = new StringTokenizer(expression, " ");
        Stack<BigDecimal> stack = new Stack<>();

        while (tokenizer.hasMoreTokens()){
            String nextToken = tokenizer.nextToken();

            // Brackets are keys too, but only an unmatched "(" reaches here. No case matches it,
            // so it consumes one value and pushes nothing.
            if (MAIN_MATH_OPERATIONS.keySet().contains(nextToken)){

                    // A lone operator such as "+" leaves nothing to pop, and pop throws
                    // EmptyStackException. A trailing operator, as in "2+", gives postfix "2 +",
                    // which is 0+2.
                    BigDecimal secondOperand = stack.pop();
                    BigDecimal firstOperand;
                    // With nothing left beneath the second operand, the first operand defaults to
                    // zero. This is what makes a leading minus work: "-5" becomes "5 -", which
                    // evaluates as 0-5. The root takes one operand, so nothing beneath is popped.
                    if (stack.empty() || nextToken.equals("√")) {
                        firstOperand = BigDecimal.ZERO;
                    } else {
                        firstOperand = stack.pop();
                    }
                    switch (nextToken) {
                        case "+":
                            stack.push(firstOperand.add(secondOperand));
                            break;
                        case "-":
                            stack.push(firstOperand.subtract(secondOperand));
                            break;
                        case "*":

                            // Whether the product is whole is judged on its float value. For a
                            // fraction, the character two places after the point decides: if it is
                            // '0' the product is set to six places, so 1.205 becomes 1.205000,
                            // while 2.25 is pushed as it is.
                            BigDecimal multiExpRes = firstOperand.multiply(secondOperand);
                            if(multiExpRes.floatValue()%1 == 0.0){
                                stack.push(multiExpRes);
                            }
                            else{
                                if(String.valueOf(multiExpRes).startsWith("0", String.valueOf(multiExpRes).indexOf(".")+2)){
                                    stack.push(multiExpRes.setScale(6,BigDecimal.ROUND_HALF_EVEN));
                                }else{
                                    stack.push(multiExpRes);
                                }
                            }
                            break;
                        case "/":
                            // Division yields scale 6 with half-even rounding, so 7/2 is 3.500000
                            // and 1/3 is 0.333333. setScale(6) on a scale-6 value changes nothing,
                            // so every branch below pushes the same value. A zero divisor throws
                            // ArithmeticException.
                            BigDecimal resDivision = firstOperand.divide(secondOperand, 6, BigDecimal.ROUND_HALF_EVEN);
                            if(resDivision.floatValue()%1 == 0.0){
                                stack.push(resDivision);
                            }
                            else{
                                if(String.valueOf(resDivision).lastIndexOf(".") + 2 == 0x30){
                                    stack.push(resDivision.setScale(6, BigDecimal.ROUND_HALF_EVEN));
                                }
                                else{
                                    stack.push(resDivision);
                                }
                            }
                            break;
                        case "^": //degree
                            // The exponent's text must be a plain int. "2^3" gives 8, but an
                            // exponent printed as 3.0, which is how a root result prints, fails in
                            // Integer.valueOf, and a negative one makes BigDecimal.pow throw
                            // ArithmeticException.
                            stack.push(firstOperand.pow(Integer.valueOf(secondOperand.toString())));
                            break;
                        case "√": //square root
                            // The root uses only the operand popped last, and goes through double
                            // precision. The operand beneath it stays on the stack, so "2+√9" is 5.
                            stack.push(BigDecimal.valueOf(Math.sqrt(secondOperand.doubleValue())));
                            break;
                        case "%":
                            BigDecimal one_Hundred = new BigDecimal(100);

                            if(firstOperand.doubleValue() != 0){

                                stack.push(firstOperand);
                                BigDecimal resPerc = firstOperand.multiply(secondOperand).divide(one_Hundred, 6, BigDecimal.ROUND_HALF_EVEN);

                                if(resPerc.floatValue()%1 == 0.0){
                                    stack.push(resPerc);
                                }
                                else{
                                    if(String.valueOf(resPerc).charAt(String.valueOf(resPerc).lastIndexOf(".")+2) == '0'){
                                        stack.push(resPerc.setScale(6, BigDecimal.ROUND_HALF_EVEN));
                                    }
                                    else{
                                        stack.push(resPerc);
                                    }
                                }

                            }else{
                                stack.push(BigDecimal.valueOf(1).multiply(secondOperand).divide(one_Hundred, 6, BigDecimal.ROUND_HALF_EVEN));

                            }
                            break;
                    }
            } else {
                stack.push(new BigDecimal(nextToken));
            }
        }

        // Leftover values are rejected, as with "(2)(3)", whose postfix "2 3" leaves two; so is an
        // empty stack, as after "(2+3".
        if (stack.size() != 1) {
            throw new IllegalArgumentException("Expression syntax error.");
        }

        return stack.pop();
    }

    //Calculate all fraction values
    //All numbers having "/" and "*"
    public String calcFraction(String entEquation){

        // Matches digits or dots, an optional letter, then "/" or "*", then digits or dots, for
        // example "12/4" or "2x*3". Each match is replaced by its computed value, followed by the
        // letter if there was one.
        Pattern findFractions = Pattern.compile("([.0-9]+[A-Za-z]?[/*][.0-9]+)");
        // Matches are found in the text as it was passed in, while replacements go into
        // entEquation, so a match's text, not its position, picks what is replaced.
        Matcher mathcFractions = findFractions.matcher(entEquation);

        while (mathcFractions.find()){

            String curFraction = mathcFractions.group();
            // The letter is taken out before evaluation. So "2x*3" is computed as 2*3, rounded to
            // 6.00, trimmed by scale to 6 and given back its letter as 6x; "12/4" becomes 3.
            String letter = curFraction.replaceAll("[^A-Za-z]", "");
            String fractionVal = calculateExpression(curFraction.replace(letter, "")).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
            String equations_scaledValue = scale(fractionVal).toString() + letter;

            // replaceFirst reads its first argument as a regex, where * is an operator, so a
            // product is rebuilt with the star escaped: "2x*3" becomes the pattern (2x)(\*)(3)+.
            if(curFraction.contains("*")){ //if fraction have "*"
                curFraction = "(" + curFraction.split("[*]")[0] + ")(\\*)(" + curFraction.split("[*]")[1] + ")+";
            }
            entEquation = entEquation.replaceFirst(curFraction, equations_scaledValue);
        }
        return entEquation;
    }

    //Bringing similar values into equations
    public String caclValues(String entEquation, Context context, List<String> solutionPath){

        ExprEvaluator exprEvaluator = new ExprEvaluator();
        String equationArr[] = entEquation.split("=");
        solutionPath.add(context.getString(R.string.text_bringing_similar_values));

        //finding all - and + signs
        Pattern findsigns = Pattern.compile("(([+-]*[^^/][.0-9]+[+-][.0-9]+)(?![.0-9A-Za-z/*]))");
        // One character other than ^ or / must precede the first number, and it is part of the
        // evaluated text. A sum followed by a digit, letter, / or *, such as 3-5x, is skipped.
        // Example: in "x+3-5" the match is "+3-5", which evaluates to -2.00, so the left side
        // becomes "x-2".
        Matcher mathcsigns = findsigns.matcher(equationArr[0]);

        while (mathcsigns.find()){

            String curretExpression = mathcsigns.group();
            String resExpression = new BigDecimal(exprEvaluator.evaluate(curretExpression).toString()).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();

            // A non-negative result gets its '+' back so it still joins the term before it.
            if(resExpression.charAt(0) != '-'){
                resExpression = "+"+resExpression;
            }
            equationArr[0] = scale(equationArr[0].replace(curretExpression, resExpression)).toString();

        }

        // The right side is parsed to two places unless it prints with / or *, so 7 becomes 7.00.
        // Any other non-numeric result, such as one containing x, makes the BigDecimal constructor
        // throw.
        String calcItemResult = exprEvaluator.evaluate(equationArr[1]).toString();

        if(!calcItemResult.contains("/") && !calcItemResult.contains("*"))
            calcItemResult = new BigDecimal(calcItemResult).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();

        String calcItem0 = exprEvaluator.evaluate(equationArr[0]).toString();
        // A left side that evaluates to "0" (the x terms cancel) is kept as "0" too, so the linear
        // solver's "0=0" (any x) and "0=b" (no solution) branches are reached.
        entEquation = calcItem0+"="+calcItemResult;

        Pattern findDecimals = Pattern.compile("([1-9][.][0-9]+)");
        Matcher matchDecimals = findDecimals.matcher(entEquation);

        while(matchDecimals.find()){

            String curDecimal = matchDecimals.group();
            // subDecimalScale holds the point plus all but the last fraction digit, so it exceeds
            // two characters only with three or more fraction digits. 7.00 stays as it is, 2.3333
            // becomes 2.33, and 2.345 becomes 2.34 under half-even rounding.
            String subDecimalScale = curDecimal.substring(curDecimal.indexOf('.'), (curDecimal.length() - 1));

            if(subDecimalScale.length() > 2){
                curDecimal = new BigDecimal(curDecimal).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
                entEquation = entEquation.replaceFirst(matchDecimals.group(), curDecimal);
            }

        }

        // Dropping * turns evaluator products such as 3*x into the 3x form the later patterns
        // expect.
        entEquation = scale(entEquation.replace("*", "")).toString();
        entEquation = toCanonicalForm(entEquation);

        // toCanonicalForm may add a leading '+' to a non-linear equation; it is removed here.
        if(entEquation.charAt(0) == '+'){
            entEquation = scale(entEquation.substring(1, entEquation.length())).toString();
        }

        solutionPath.add("$$~~" + mathViewForm(entEquation) + "$$");
        return entEquation;
    }

    /* converting fractions of existing format to the format supported by latex */
    public String mathViewForm(String valEquation){

        Pattern regExpNotation = Pattern.compile("([.0-9]*[A-Za-z]?[/]?[.0-9]?[/][.0-9]+)|([.0-9]*[/]*[(][.0-9]+[*/][.0-9]+[)])|([.0-9]*[/][.0-9]*[A-Za-z])|([.0-9]*[A-Za-z]*\\^[.0-9]*[/][.0-9]*)|([(][+-]*[.0-9]*[+-]*[.0-9]*[*]*[\\\\sqrt]*[{]*[.0-9][}]*[.0-9]*[A-Za-z]*\\^?[.0-9]*[)]\\/[(][.0-9]*[/*]*[.0-9]*[)])|([(]*[+-]*[.0-9]*[+-]*[.0-9]*\\**[\\\\sqrt]*[{]*[.0-9]*[}]*[.0-9]*[A-Za-z]*\\^?[.0-9]*[)]*\\/[(][.0-9]*\\**[\\\\sqrt]*[{]*[+-]*[.0-9]*[}]*[+-/*]*[.0-9]*[A-Za-z]*\\^?[.0-9]*[)])|([(]*[.0-9]*\\**[\\\\sqrt]*[{]*[.0-9]*[}]*[.0-9]*[A-Za-z]*\\^?[.0-9]*[)]*[/][(][.0-9]*\\**[\\\\sqrt]*[{]*[.0-9][}]*[)])|([(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)][/][(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)])|(([(][.0-9]*[+-/*]?[.0-9]*[/]?[.0-9]?[)]|[.0-9]*[/]?[.0-9]?)[/]([(]?[.0-9]*[+-/*]?[.0-9]*[/]?[.0-9]?[)]?))");
        Matcher regexMatcher = regExpNotation.matcher(valEquation);

        // Matches come from the string as passed in, and String.replace swaps every literal
        // occurrence, so repeated fractions are converted at the first match.
        while (regexMatcher.find()){
            String currentSequence = regexMatcher.group();
            String subEquation[] = currentSequence.split("/");
            String newSubEquation;
            if(subEquation.length < 3){
                // Every '-' is removed from the numerator and a single minus is placed before the
                // \frac.
                if(subEquation[0].contains("-"))
                    newSubEquation = "-\\frac{" + subEquation[0].replace("-","") + "}{" + subEquation[1] + "}";
                else
                    newSubEquation = "\\frac{" + subEquation[0] + "}{" + subEquation[1] + "}";
            }
            else{
                newSubEquation = "\\frac{\\frac{" + subEquation[0] + "}{" + subEquation[1] + "}}{" + subEquation[2] + "}";

            }

            valEquation = valEquation.replace(currentSequence, newSubEquation);
        }
        if(!valEquation.isEmpty() && valEquation.charAt(0) == '+'){
            valEquation = valEquation.substring(1, valEquation.length());
        }
        return valEquation;
    }

    //Applying open parentheses using regular expressions
    public String expandParentheses(String entEquation){

        //All cases to open parentheses
        Pattern findParanthDgts = Pattern.compile("([.0-9A-Za-z]*[*/]?[(][A-Za-z.0-9^+\\-/*]*[)]([*/]*[(][A-Za-z.0-9^+\\-/*]*[)])*[A-Za-z.0-9^/*]*[/*]?[.0-9A-Za-z]*)|([+-]*[(][+-]*[.0-9]*[*]*[A-Za-z]*[+-]*[.0-9]*[*]*[A-Za-z]*[)][/*]*[(]*[+-]*[.0-9]*[*]*[A-Za-z]*[+-]*[.0-9]*[*]*[A-Za-z]*[)]*)|([.0-9]*[*]*[(][+-]*[.0-9]*[*]*[A-Za-z]*[+-]*[.0-9]*[*]*[A-Za-z]*[)][/^]*[.0-9]*)|([+-/*]*[(][+-]*[.0-9]*[*]*[A-Za-z]*\\^?[.0-9]?[+-/*][.0-9]*[*]*[A-Za-z]*\\^?[.0-9]?[)][*]*[.0-9]*[*]*[A-Za-z]*)|([+-/*]*[(][+-]*[.0-9]*[*]*[A-Za-z]*[+-]*[.0-9]*[*]*[A-Za-z]*[)][*/][(][+-]*[.0-9]*[*]*[A-Za-z]*[+-]*[.0-9]*[*]*[A-Za-z]*[)])|(([+-/*]*[.0-9]*[*]*[A-Za-z]*\\^*[.0-9]*[*/])([+-]*[(][+-]*[.0-9]*[*]*[A-Za-z]*\\^?[.0-9]?[+-/*][.0-9]*[*]*[A-Za-z]*\\^?[.0-9]?[)]))|([+-/*]*[(][+-]*[.0-9]*[*]*[A-Za-z]*\\^?[.0-9]?[+-/*][.0-9/]*[A-Za-z]*\\^?[.0-9]?[/*]*[.0-9]*[)][*/][.0-9]?[A-Za-z]?\\^?[.0-9]?)|([+-/*]*[(][+-]*[.0-9]*[/*][.0-9]*[)])|([+-/*]*[.0-9]*[*]*[A-Za-z]*[(][+-]*[.0-9]*[*]*[A-Za-z]*[+-][.0-9]*[*]*[A-Za-z]*[)])|(([+-]?[0-9A-Za-z]?[/*]?[0-9A-Za-z][(][0-9A-Za-z+-]*[)])|([(][0-9A-Za-z+-]*[)][+-]?[0-9A-Za-z]?[/*]?[0-9A-Za-z]))");

        //Searching for all factors
        Pattern findfactors=Pattern.compile("([(][.0-9]*[A-Za-z]*[+-/*]*[.0-9]*[A-Za-z]*[)])|([(][A-Za-z0-9/*+-]*[)])");
        ExprEvaluator exprEvaluator = new ExprEvaluator();
        String tempExpression;

        //multiplication without *
        Matcher matcherFactors = findfactors.matcher(entEquation);
        expand(entEquation);
        while(matcherFactors.find()){

            tempExpression = matcherFactors.group();
            // String.replace swaps every occurrence of the group, and the bracketed result is kept
            // in previousValue.
            previousValue = "(" + exprEvaluator.evaluate("Expand(" + tempExpression + ")").toString().replace("*", "") + ")";
            entEquation = entEquation.replace(tempExpression, previousValue);
        }
        matcherFactors = findParanthDgts.matcher(entEquation);

        while(matcherFactors.find()){

            String tempExpression2 = matcherFactors.group();

            // The loop ends when a match equals previousValue. After the first pass, that is the
            // text handled last, so a group the evaluator leaves unchanged is found again and ends
            // the loop rather than being processed again. On the first pass it is the last bracket
            // from the factor loop; if that loop found nothing, it is a value left by an earlier
            // call, because the field is static.
            if(tempExpression2.equals(previousValue)){
                break;
            }

            // insert the implicit multiplication sign next to x for the evaluator
            String expandArgument = tempExpression2;
            // Only one form is rewritten per match; a match holding both keeps its ")x".
            if(tempExpression2.contains("x("))
                expandArgument = tempExpression2.replace("x(", "x*(");
            else if(tempExpression2.contains(")x"))
                expandArgument = tempExpression2.replace(")x", ")*x");

            String resultF = exprEvaluator.evaluate("Expand(" + expandArgument + ")").toString();
            if(resultF.contains("*x"))
                resultF = resultF.replace("*x", "x");

            // A result starting with a digit or x gets a '+' so it still joins a preceding term
            // once spliced in; a leading minus already does.
            if(Character.isDigit(resultF.charAt(0)) || resultF.charAt(0) == 'x'){
                resultF = "+"+resultF;
            }
            entEquation = entEquation.replace(tempExpression2, resultF);
            previousValue = tempExpression2;
            // The matcher restarts on the updated string, because earlier replacements change what
            // later patterns can match.
            matcherFactors = findParanthDgts.matcher(entEquation);
        }

        if(entEquation.charAt(0) == '+')
            entEquation = entEquation.replaceFirst("[+]", "");

        return entEquation;
    }


    /**
     * Prints each intermediate evaluation to stdout and returns the last one, or null when the
     * first one fails. Errors are only logged.
     */
    public String expand(String val){

        // If ExpandAll succeeds but a later step throws, the ExpandAll result is the one returned.
        Object expand = null;
        try {
            ExprEvaluator util	= new ExprEvaluator();
            expand = util.evaluate("ExpandAll(" + val + ")");
            System.out.println(expand.toString());

            String str = util.toJavaForm(val);
            System.out.println(str.toString());
            expand = util.evaluate(str);
            System.out.println(expand.toString());

        } catch (SyntaxError e) {

            System.out.println(e.getMessage());
            // catch Syntax Errors here

        } catch (MathException e) {
            System.out.println(e.getMessage());
            // catch Math Errors here
        } catch (Exception e) {
            e.printStackTrace();
            // catch other Errors here
        }

        return expand == null ? null : expand.toString();

    }

    //Remove trailing zeros after the decimal separator
    public StringBuilder scale(String val){

        if(!(val.equals("0"))){

            Pattern findDigits = Pattern.compile("([.0-9]+(?=0)[0-9]+)");
            Matcher matchDigits = findDigits.matcher(val);

            while(matchDigits.find()){

                StringBuilder curDgt = new StringBuilder(matchDigits.group());

                if(curDgt.toString().contains(",") || curDgt.toString().contains(".")){

                    // The condition reduces to the last character being '0'. Zeros come off one by
                    // one, then a bare '.' or ',' left at the end is dropped too.
                    while(curDgt.charAt(curDgt.length()-1) == '0' && (curDgt.charAt(curDgt.length()-1) != ',' || curDgt.charAt(curDgt.length()-1) == '.')){

                        if(curDgt.charAt(curDgt.length()-1) == '0' && (curDgt.charAt(curDgt.length()-1) != ',' || curDgt.charAt(curDgt.length()-1) == '.'))
                            curDgt.replace(curDgt.length()-1, curDgt.length(), "");
                    }

                    if(curDgt.charAt(curDgt.length()-1) == ',' || curDgt.charAt(curDgt.length()-1) == '.')
                        curDgt.replace(curDgt.length()-1, curDgt.length(), "");
                }
                // Matches come from the original val, and each replaces the first occurrence of
                // its text in the current val.
                val = val.replaceFirst(matchDigits.group(), curDgt.toString());
            }
        }
        return new StringBuilder(val);
    }

    /**
     * Euclid's algorithm: gcm(12, 18) recurses through (18, 12), (12, 6) and (6, 0) to give 6.
     * Java's % keeps the dividend's sign, so the result can be negative: gcm(4, -6) is -2.
     */
    private long gcm(long a, long b){

        return (b != 0L)?(gcm(b, a % b)):(a);
    }

    /**
     * Reduces by the greatest common divisor: (12, 18) gives "2/3" and (4, -6) gives "-2/3". With
     * both arguments zero, gcm returns 0 and the division throws ArithmeticException.
     */
    public String asFraction(long a, long b) {
        long gcd = gcm(a, b);
        return (a / gcd) + "/" + (b / gcd);
    }


    //Obtaining the canonical form of the equation

    public String toCanonicalForm(String entEqt){

        if(!isEquationLinear(entEqt)){

            // Every term pattern starts with a sign, so a leading term without one would be
            // missed.
            if(entEqt.charAt(0) != '-' && entEqt.charAt(0) != '+'){
                entEqt = '+' + entEqt;
            }
            String entEqtArr[] = entEqt.split("=");
            // These patterns run on the left side in order. The first takes exponents built from
            // 4–9 or 10–19, so x^5 and x^12 come first; x^3 follows, then x^2, then letters not
            // followed by ^.
            String patterns[] = new String[]{"([+-][.0-9]*[/]*[.0-9]*[A-Za-z]\\^([4-9]|1[0-9])+[/]?[.0-9]*)","([+-][.0-9]*[/]*[.0-9]*[A-Za-z]\\^[3]+[/]?[.0-9]*)","([+-][.0-9]*[/]*[.0-9]*[A-Za-z]\\^[2]+[/]?[.0-9]*)","([+-][.0-9]*[/]*[.0-9]*[A-Za-z](?!\\^)[/]?[.0-9]*)"};
            String newEntEqt = "";

            for(int i = 0; i < 4; i++){

                Pattern findFragAttr = Pattern.compile(patterns[i]);
                Matcher matchFragAttr = findFragAttr.matcher(entEqtArr[0]);
                while(matchFragAttr.find()){

                    newEntEqt += matchFragAttr.group();

                }

            }

            // Splitting the whole equation on runs of variable terms leaves the constants, the "="
            // and the right side, which go after the sorted terms.
            String sortedAttr[] = entEqt.split("([+-][.0-9]*[/]*[.0-9]*[A-Za-z]\\^?[.0-9]?[/]?[.0-9]*)+");
            for(String attr_ : sortedAttr){
                if(!attr_.isEmpty())
                    newEntEqt += attr_;
            }
            entEqt = scale(newEntEqt).toString();
        }

        return entEqt;
    }

    public boolean isEquationLinear(String entEqt){

        // Any of these marks a term as non-linear: letter times letter (x*x), a letter times a
        // bracket holding a letter or the reverse, division by a letter or a bracketed letter
        // term, and a power with a letter in its base or exponent (x^2, 2^x).
        Pattern pattern = Pattern.compile("(([.0-9]*[A-Za-z][*][.0-9]*[A-Za-z])"
                + "|([A-Za-z][*](([(][.0-9]*[A-Za-z]*[+-]?[.0-9]*[A-Za-z][)])|([(][.0-9]*[A-Za-z][+-]?[.0-9]*[A-Za-z]*[)])))"
                + "|((([(][.0-9]*[A-Za-z]*[+-]?[.0-9]*[A-Za-z][)])|([(][.0-9]*[A-Za-z][+-]?[.0-9]*[A-Za-z]*[)]))[*][.0-9]*[A-Za-z])"
                + ")|([/](([A-Za-z])|([(][.0-9]*[A-Za-z][)])))|((([.0-9]*[A-Za-z])\\^([.0-9]*[A-Za-z]*))|(([.0-9]*[A-Za-z]*)\\^([.0-9]*[A-Za-z]))|((([(][.0-9]*[A-Za-z]*[+-]?[.0-9]*[A-Za-z])[)])|([(][.0-9]*[A-Za-z][+-]?[.0-9]*[A-Za-z]*[)]))\\^([.0-9]*[A-Za-z]*))");
        boolean nonLinearTerm = pattern.matcher(entEqt).find();
        boolean linear = !nonLinearTerm;

        Pattern patternY = Pattern.compile("[A-Za-z]");
        Matcher matcherY = patternY.matcher(entEqt);
        int amountY = 0;
        while(matcherY.find()){
            amountY++;
        }

        if(amountY != 1)
            linear = !nonLinearTerm;
        else if(entEqt.contains("x^")){
            linear = !nonLinearTerm;
        }
        else if(!entEqt.contains("x")){
            linear = !nonLinearTerm;
        }

        // An equation without a lowercase x is reported as not linear whatever the pattern found:
        // "2y=4" gives false, while "2x+3=7" gives true and "1/x=2" gives false.
        if(entEqt.contains("x")){
            return linear;
        }
        return false;
    }

    /**
     * Compares counts only, so ")(" returns true because order is not checked.
     */
    public boolean isBracketClosed(String exp){
        char[] charArr = exp.toCharArray();
        int openBrackets = 0, closeBrackets = 0;
        for(int i = 0; i < charArr.length; i++){

            if(charArr[i]=='(')
                openBrackets += 1;
            if(charArr[i]==')')
                closeBrackets += 1;

        }
        if(openBrackets == closeBrackets)
            return true;
        return false;
    }

    /**
     * Flips the leading sign: '-' and '+' swap, '*' and '/' swap, and a leading digit or x gets a
     * '-' in front, so "-3x" gives "+3x" and "5" gives "-5". Any other first character leaves the
     * text as it is, and an empty string makes charAt throw.
     */
    public String signChange(String exp){
        if(exp.charAt(0) == '-'){
            exp = exp.replaceFirst("-", "+");
        }
        else if(exp.charAt(0) == '+'){
            exp = exp.replaceFirst("\\+", "-");
        }
        else if(exp.charAt(0) == '*'){
            exp = exp.replaceFirst("\\*", "/");
        }
        else if(exp.charAt(0) == '/'){
            exp = exp.replaceFirst("/", "\\*");
        }
        else if(Character.isDigit(exp.charAt(0)) || (exp.charAt(0)) == 'x'){
            exp = "-" + exp;
        }

        return exp;
    }

}
