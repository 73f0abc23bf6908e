/*
 * Checks the calculator's order of operations, its brackets and its handling of bad input, reading
 * each string result back as a double.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.NoSuchElementException;

/** The rules of the amount field's calculator. */
public class ExpressionEvaluatorTest {
    private final ExpressionEvaluator eval = new ExpressionEvaluator();

    private double calc(String expr) {
        return Double.parseDouble(eval.evaluate(expr));
    }

    @Test
    public void multiplyAndDivideBindTighterAndFoldFromTheLeft() {
        // 8/2*4 folds from the left as 4*4 = 16; folding from the right would give 8/8 = 1.
        assertEquals(16, calc("8/2*4"), 0);
        assertEquals(14, calc("2+3*4"), 0);
        assertEquals(5, calc("10-2-3"), 0);
        // A minus right after an operator is read as a sign, so 2*-3 gives -6.
        assertEquals(-6, calc("2*-3"), 0);
        assertEquals(-24, calc("2*-3*4"), 0);
    }

    @Test
    public void bracketsAreReducedFromTheInside() {
        assertEquals(14, calc("2*(3+4)"), 0);
        assertEquals(15, calc("((2+3))*(4-1)"), 0);
        assertEquals(0.0002, calc("(1/10000)*2"), 1e-12);
    }

    @Test
    public void unbalancedOrEmptyInputEndsWithoutRecursingForever() {
        // A stray or missing bracket does not stop the sum: both inputs still give 1+2 = 3.
        assertEquals(3, calc("1)+(2"), 0);
        assertEquals(3, calc("((1+2)"), 0);
        // Empty input must end with NoSuchElementException rather than endless recursion.
        assertThrows(NoSuchElementException.class, () -> eval.evaluate(""));
    }
}
