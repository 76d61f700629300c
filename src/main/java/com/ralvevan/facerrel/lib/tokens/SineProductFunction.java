/*
 * exp4j function that returns the second argument times the sine of the first, taken in radians;
 * (π/2, 4) gives 4. Fewer than two arguments give 0.0.
 */
package com.ralvevan.facerrel.lib.tokens;

import net.objecthunter.exp4j.function.Function;

final class SineProductFunction extends Function {

    SineProductFunction(
            final String p_paramString,
            final int p_int) {
        super(p_paramString, p_int);
    }

    @Override
    public double apply(final double... p_doubleA) {
        if (p_doubleA == null || p_doubleA.length < 2) {
            return 0.0;
        }
        return p_doubleA[1] * Math.sin(p_doubleA[0]);
    }

}
