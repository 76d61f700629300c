/*
 * exp4j function of one argument that converts degrees to radians; 180 gives π.
 */
package com.ralvevan.facerrel.lib.tokens;

import net.objecthunter.exp4j.function.Function;

final class ToRadiansFunction extends Function {

    ToRadiansFunction(final String p_toRadiansName) {
        super(p_toRadiansName);
    }

    @Override
    public double apply(final double... p_doubleA) {
        return Math.toRadians(p_doubleA[0]);

    }

}
