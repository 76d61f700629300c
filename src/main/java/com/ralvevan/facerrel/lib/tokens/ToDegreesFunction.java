package com.ralvevan.facerrel.lib.tokens;

import d.a.a.a.a_2;

final class ToDegreesFunction extends a_2 {

    ToDegreesFunction(final String p_toDegreesName) {
        super(p_toDegreesName);
    }

    @Override
    public double a(final double... p_doubleA) {
        // Only the first argument is used; calling it with no arguments throws an index error.
        return Math.toDegrees(p_doubleA[0]);

    }

}
