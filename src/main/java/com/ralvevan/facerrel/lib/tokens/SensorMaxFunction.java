/*
 * exp4j function that ignores its arguments and returns the current MotionSensorData.getY(1)
 * reading. Type 1 is the code ValueResolver uses for "MA" tokens. It returns 0.0 when no
 * sensor-data instance exists.
 */
package com.ralvevan.facerrel.lib.tokens;

import com.ralvevan.facerrel.lib.sensor.MotionSensorData;

import net.objecthunter.exp4j.function.Function;

final class SensorMaxFunction extends Function {

    SensorMaxFunction(
            final String p_sensorName,
            final int p_int) {
        super(p_sensorName, p_int);
    }

    @Override
    public double apply(final double... p_doubleA) {
        final MotionSensorData sensorData =
                MotionSensorData.getInstance(null);
        if (sensorData != null) {
            return sensorData.getY(1);
        }
        return 0.0;
    }

}
