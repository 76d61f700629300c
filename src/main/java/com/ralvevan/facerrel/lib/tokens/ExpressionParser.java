/*
 * Builds a MathParser3 with eight function objects registered under MathParser3's method names,
 * and keeps one process-wide random fraction. reset draws a new fraction under the class lock and
 * then calls onDeviceWake.
 */
package com.ralvevan.facerrel.lib.tokens;

import com.ralvevan.facerrel.lib.utils.parser2.text.MathParser3;

/**
 * MathParser3's rules, with this package's functions registered over the ones of the same name.
 * wakeRand draws from randomFraction, which reset() rolls again when the face wakes.
 */
public class ExpressionParser extends MathParser3 {

    /**
     * Static and package-visible, so all parsers share one value; it is drawn when the class loads
     * and redrawn by reset.
     */
    static double randomFraction = Math.random();

    public ExpressionParser() {
        super(new ToRadiansFunction(METHOD_RAD),
                new ToDegreesFunction(METHOD_DEG),
                new RandomInRangeFunction(METHOD_RAND_WAKE, 2),
                new Distance3Function(METHOD_CLAMP, 3),
                new CosineProductFunction(METHOD_ORBITX, 2),
                new SineProductFunction(METHOD_ORBITY, 2),
                new SensorMinFunction(METHOD_ACCEL_X, 0),
                new SensorMaxFunction(METHOD_ACCEL_Y, 0));
    }

    public static void reset() {
        synchronized (ExpressionParser.class) {
            randomFraction = Math.random();
        }
        onDeviceWake();
    }
}
