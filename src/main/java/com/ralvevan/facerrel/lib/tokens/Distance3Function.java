/*
 * exp4j function that passes its first three arguments, in order, to MathUtils2.clamp and returns
 * the result. A null or shorter argument array gives 0.0.
 */
package com.ralvevan.facerrel.lib.tokens;

import com.ralvevan.facerrel.lib.f.MathUtils2;

import net.objecthunter.exp4j.function.Function;

final class Distance3Function extends Function {

    Distance3Function(
            final String p_distance3Name,
            final int p_int) {
        super(p_distance3Name, p_int);
    }

    @Override
    public double apply(final double... p_doubleA) {
        if (p_doubleA == null || p_doubleA.length < 3) {
            return 0.0;
        }
        return MathUtils2.clamp(p_doubleA[0], p_doubleA[1], p_doubleA[2]);
    }

}
