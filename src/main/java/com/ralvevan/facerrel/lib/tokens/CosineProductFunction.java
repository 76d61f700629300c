/*
 * exp4j function that returns the second argument times the cosine of the first, taken in radians;
 * (0, 5) gives 5. Fewer than two arguments give 0.0.
 */
package com.ralvevan.facerrel.lib.tokens;

import net.objecthunter.exp4j.function.Function;

final class CosineProductFunction extends Function {

    CosineProductFunction(
            final String p_paramString,
            final int p_int) {
        super(p_paramString, p_int);
    }

    @Override
    public double apply(final double... p_doubleA) {
        if (p_doubleA == null || p_doubleA.length < 2) {
            return 0.0;
        }
        return p_doubleA[1] * Math.cos(p_doubleA[0]);
    }

}
