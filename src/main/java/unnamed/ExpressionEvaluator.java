/*
 * Evaluates arithmetic strings with +, -, *, / and parentheses and returns the result as a Double
 * string. evaluate replaces each innermost parenthesized group with its value from evaluateFlat,
 * then recurses until no reducible group remains. evaluateFlat normalizes signs, splits the text
 * into operator and operand lists and folds them. The patterns, lists and buffer are instance
 * state that every call reuses, so one evaluator serves one caller at a time. verifySignature is a
 * separate static check that clears flags on the application instance.
 */
package unnamed;

import android.content.Context;
import android.content.pm.Signature;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ExpressionEvaluator {
    public Pattern parenPattern;
    public Pattern spacePattern;
    public Pattern parenCharPattern;
    public Pattern operatorPattern;
    public Pattern operandPattern;
    public LinkedList<String> operators;
    public LinkedList<String> operands;
    public StringBuffer buffer;

    public ExpressionEvaluator() {
        // Matches only innermost groups: digits, signs, '*', '/' and '.', with no spaces, letters
        // or parentheses inside. A group holding spaces or an exponent 'E' doesn't match, so its
        // parentheses survive until evaluateFlat removes them.
        parenPattern = Pattern.compile("\\([0-9\\+\\-\\*\\/\\.]*\\)");
        spacePattern = Pattern.compile("\\s+");
        parenCharPattern = Pattern.compile("[\\(\\)]");
        // '-' is not an operator here. After normalization it stays inside its operand, as in
        // "-4".
        operatorPattern = Pattern.compile("[\\+\\*\\/]");
        operandPattern = Pattern.compile("[^\\+\\*\\/\\(\\)]+");
        operators = new LinkedList<String>();
        operands = new LinkedList<String>();
        buffer = new StringBuffer(128);
    }

    /**
     * Does nothing when no application instance exists. Otherwise it compares a signature hash,
     * taken from the holder when one is available or else from the app's own signing signature. On
     * a mismatch it clears initialized2 and proEnabled; a match leaves both unchanged.
     */
    public static void verifySignature(Context context, List<PurchaseInfo> purchases) {
        CurrencyApplication app = CurrencyApplication.getInstance2();
        if (app == null)
            return;

        // -1105923880 is the hash code of the expected signing signature
        if (PackageManagerHolder.isHolderAvailable()) {
            if (PackageManagerHolder.getHolderSignature(context).hashCode() != -1105923880) {
                app.initialized2 = false;
                app.proEnabled = false;
            }
        } else {
            final Signature signature = PackageUtils.getSigningSignature(context);
            if (signature == null || signature.hashCode() != -1105923880) {
                app.initialized2 = false;
                app.proEnabled = false;
            }
        }
    }

    public final String evaluate(String expr) {
        buffer.setLength(0);
        final Matcher m = parenPattern.matcher(expr);
        boolean reduced = false;
        while (m.find()) {
            reduced = true;
            final String exprGrp = m.group();
            final String result = evaluateFlat(exprGrp);
            // evaluateFlat touches only the lists and not buffer, so evaluating here keeps the
            // partial output intact. Double strings hold no '$' or '\' that appendReplacement
            // would interpret.
            m.appendReplacement(buffer, result);
        }
        m.appendTail(buffer);
        expr = buffer.toString();

        // Parens only leave once a group holds no inner parens. For example, "((1+2))" needs two
        // passes. Unbalanced ones that no pass can reduce, such as "1)+(2", are dropped below.
        if (reduced && expr.indexOf("(") != -1 && expr.indexOf(")") != -1)
            return evaluate(expr);
        return evaluateFlat(expr);
    }

    /**
     * Evaluates an expression with no nested groups and returns the result as a Double string.
     * Each loop pass folds one operator: '*' and '/' first, from the left, then the rest from the
     * left.
     */
    public final String evaluateFlat(String expr) {
        operators.clear();
        operands.clear();
        final Matcher m = spacePattern.matcher(expr);
        if (m.find())
            expr = m.replaceAll("");
        // Subtraction becomes addition of a negative operand: "5-3" turns into "5+-3", and "5--3"
        // into "5+3".
        expr = expr.replace("--", "+").replace("-+", "-").replace("-", "+-");
        // Undoes that rewrite where '-' is a sign that must stay attached, as in exponents like
        // "1.0E-5" and in right-hand operands of * and /.
        expr = expr.replace("E+-", "E-").replace("*+-", "*-").replace("/+-", "/-");
        final Matcher parenMatcher = parenCharPattern.matcher(expr);
        if (parenMatcher.find())
            expr = parenMatcher.replaceAll("");
        // A leading sign would leave an empty first operand, so "-3+4", by now "+-3+4", becomes
        // "0+-3+4".
        if (expr.startsWith("+"))
            expr = "0" + expr;
        final Matcher operatorMatcher = operatorPattern.matcher(expr);
        while (operatorMatcher.find()) {
            operators.add(operatorMatcher.group());
        }
        final Matcher operandMatcher = operandPattern.matcher(expr);
        while (operandMatcher.find()) {
            operands.add(operandMatcher.group());
        }

        // Operands i and i+1 flank operator i, so folding operator i removes two operands at index
        // i and inserts the result there. For "2*3+-4/2", the operands [2,3,-4,2] become
        // [6.0,-4,2], then [6.0,-2.0], then [4.0]. A non-numeric operand throws
        // NumberFormatException, and division by zero gives Infinity or NaN.
        while (operators.size() > 0) {
            final int idx1 = operators.indexOf("*");
            final int idx2 = operators.indexOf("/");
            if (idx1 != -1 && (idx2 == -1 || idx1 < idx2)) {
                operators.remove(idx1);
                final String prev = operands.remove(idx1);
                final String next = operands.remove(idx1);
                final double prevNum = Double.parseDouble(prev);
                final double nextNum = Double.parseDouble(next);
                final String result = Double.toString(prevNum * nextNum);
                operands.add(idx1, result);
                continue;
            }

            if (idx2 != -1) {
                operators.remove(idx2);
                final String prev = operands.remove(idx2);
                final String next = operands.remove(idx2);
                final double prevNum = Double.parseDouble(prev);
                final double nextNum = Double.parseDouble(next);
                final String result = Double.toString(prevNum / nextNum);
                operands.add(idx2, result);
                continue;
            }

            // only + -
            String operator = operators.removeFirst();
            String prev = operands.removeFirst();
            String result = null;
            if (!operands.isEmpty()) {
                String next = operands.removeFirst();
                if (operator.equals("+")){
                    final double prevNum = Double.parseDouble(prev);
                    final double nextNum = Double.parseDouble(next);
                    result = Double.toString(prevNum + nextNum);
                } else if (operator.equals("-")) {
                    final double prevNum = Double.parseDouble(prev);
                    final double nextNum = Double.parseDouble(next);
                    result = Double.toString(prevNum - nextNum);
                }
            } else {
                if (operator.equals("+")){
                    result = prev;
                } else if (operator.equals("-")) {
                    final double prevNum = Double.parseDouble(prev);
                    result = Double.toString(-prevNum);
                }
            }

            if (result == null) {
                result = "";
            }
            operands.addFirst(result);
        }
        // An empty expression leaves no operand, so this call throws NoSuchElementException.
        return operands.getFirst();
    }
}
