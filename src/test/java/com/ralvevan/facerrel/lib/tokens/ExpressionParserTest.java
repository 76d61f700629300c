/*
 * Checks the two expression stages: ExpressionParser reduces brackets and function calls to
 * numbers while keeping the text around them, and ExpressionEvaluator picks a branch of $cond?a:b$
 * conditionals.
 */
package com.ralvevan.facerrel.lib.tokens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpressionParserTest {

    private final ExpressionParser parser = new ExpressionParser();
    private final ExpressionEvaluator evaluator = new ExpressionEvaluator();

    @Test
    public void methodsAndBracketsAreReducedInsideOut() {
        // The inner (3+2) gives 5, then [2*5] gives 10, and the surrounding words stay.
        assertEquals("at 10 o'clock", parser.parse("at [2*(3+2)] o'clock"));
        // sin(pi/2) is 1, times 4.6 gives 4.6, which rounds to 5.
        assertEquals("5", parser.parse("round(sin([pi/2])*4.6)"));
        assertEquals("2.5", parser.parse("(5/2)"));
        // This package's functions: clamp takes its bounds in either order, orbitX is r*cos(theta).
        assertEquals("10", parser.parse("clamp(14,10,0)"));
        assertEquals("-3", parser.parse("orbitX(pi,3)"));
        // An incomplete expression yields "0" rather than an error.
        assertEquals("0", parser.parse("(4+)"));
    }

    @Test
    public void wakeRandHoldsUntilReset() {
        String first = parser.parse("wakeRand(0,1000000)");
        // The second call, with its bounds swapped, returns the same value because the first draw
        // is held.
        assertEquals(first, parser.parse("wakeRand(1000000,0)"));
        // reset is static, so the held value is shared by every parser instance.
        ExpressionParser.reset();
        assertNotEquals(first, parser.parse("wakeRand(0,1000000)"));
    }

    @Test
    public void conditionalsPickABranch() {
        // 9>=12 is false, so the else branch AM replaces the conditional and the text around it
        // stays.
        assertEquals("it is AM now", evaluator.evaluate("it is $9>=12?PM:AM$ now"));
        assertEquals("day", evaluator.evaluate("$true&&3!=4?day:night$"));
        // Mon=Tue is false and 2<=1 is false, so the else branch b is chosen.
        assertEquals("b", evaluator.evaluate("$Mon=Tue||2<=1?a:b$"));
        // A lone $ with no closing $ leaves the text as it is.
        assertEquals("(no $ here", evaluator.evaluate("(no $ here"));
        try {
            // "--" is not a number, so the comparison throws NumberFormatException.
            evaluator.evaluate("$--<20?low:ok$");
            fail();
        } catch (NumberFormatException expected) {
        }
    }
}
