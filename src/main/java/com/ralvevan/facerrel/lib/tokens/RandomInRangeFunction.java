/*
 * exp4j function that returns a whole number between its two arguments, given in either order,
 * placed by the shared ExpressionParser.randomFraction.
 */
package com.ralvevan.facerrel.lib.tokens;

import net.objecthunter.exp4j.function.Function;

final class RandomInRangeFunction extends Function {

    RandomInRangeFunction(
            final String p_randomInRangeName,
            final int p_int) {
        super(p_randomInRangeName, p_int);
    }

    @Override
    public double apply(final double... p_doubleA) {
        synchronized (ExpressionParser.class) {
            if (p_doubleA.length < 2) {
                return 0.0;
            }

            final double start;
            // start becomes the larger argument and end the smaller one.
            if (p_doubleA[1] >= p_doubleA[0]) {
                start = p_doubleA[1];
            } else {
                start = p_doubleA[0];
            }

            final double end;
            if (p_doubleA[1] >= p_doubleA[0]) {
                end = p_doubleA[0];
            } else {
                end = p_doubleA[1];
            }

            final double delta = Math.abs(start - end);

            synchronized (ExpressionParser.class) {
                // The shared static fraction is read under the ExpressionParser.class lock. For
                // arguments 3 and 7: start is 7, end is 3, delta is 4, and a fraction of 0.5
                // returns round(3 + 2) = 5.
                return Math.round(end + delta * ExpressionParser.randomFraction);
            }
        }
    }

}
