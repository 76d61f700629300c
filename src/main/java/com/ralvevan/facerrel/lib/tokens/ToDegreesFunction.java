/*
 * exp4j function of one argument that converts radians to degrees; π gives 180.
 */
package com.ralvevan.facerrel.lib.tokens;

import net.objecthunter.exp4j.function.Function;

final class ToDegreesFunction extends Function {

    ToDegreesFunction(final String p_toDegreesName) {
        super(p_toDegreesName);
    }

    @Override
    public double apply(final double... p_doubleA) {
        return Math.toDegrees(p_doubleA[0]);

    }

}
