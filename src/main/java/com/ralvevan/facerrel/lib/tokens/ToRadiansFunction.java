package com.ralvevan.facerrel.lib.tokens;

import d.a.a.a.a_2;

final class ToRadiansFunction extends a_2 {

    ToRadiansFunction(final String p_toRadiansName) {
        super(p_toRadiansName);
    }

    @Override
    public double a(final double... p_doubleA) {
        // Only the first argument is used; calling it with no arguments throws an index error.
        return Math.toRadians(p_doubleA[0]);

    }

}
