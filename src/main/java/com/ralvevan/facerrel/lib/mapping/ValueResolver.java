package com.ralvevan.facerrel.lib.mapping;

import com.ralvevan.facerrel.lib.sensor.MotionSensorData;

/**
 * Static resolver that maps a motion sensor name such as "MGAX" to its current reading as a
 * string; any other input comes back as given.
 */
public class ValueResolver {

    /**
     * Resolve watch motion sensor variables.
     *
     * @param val The string value or expression which may contain variables to be
     *            expanded.
     * @return A string representation of the resolved value, or val unchanged if it
     *         does not name a known sensor value.
     */
    public static String resolve(String val) {
        // Initialize a reference to this device's MotionSensorData.
        MotionSensorData sensorData = MotionSensorData.getInstance(null);

        // Ensure that we have a non-null value for resolution.
        if (sensorData != null && val != null && !"".equals(val.trim())) {

            // Convert to upper case.
            String upper = val.toUpperCase();

            // Handle Motion Sensors
            if (upper.startsWith("M")) {

                // Shift to the right, removing the beginning 'M'.
                String rest = upper.substring(1);

                // Identify sensor type; 0 means no known type.
                int type = 0;
                if (rest.startsWith("G")) {
                    type = 4;
                } else if (rest.startsWith("A")) {
                    type = 1;
                }

                // An unknown type letter leaves type at 0 and val is returned unchanged, in its
                // original case.
                if (type != 0) {
                    // Shift to the right, removing the sensor type 'G' or 'A'.
                    rest = rest.substring(1);

                    // The 'A' and 'P' branches read the same getX and getY values, so "MAAX" and
                    // "MAPX" resolve to the same number.
                    if (rest.startsWith("A")) {
                        // Shift to the right, removing the 'A'.
                        String axis = rest.substring(1);

                        // Only the first character after the axis marker is read, so "MGAX" and
                        // "MGAXYZ" both resolve to the X value of sensor type 4.
                        if (axis.startsWith("X")) {
                            // Access value of X
                            val = Double.toString(sensorData.getX(type));
                        } else if (axis.startsWith("Y")) {
                            // Access value of Y
                            val = Double.toString(sensorData.getY(type));
                        }
                    } else if (rest.startsWith("P")) {
                        // Shift to the right, removing the 'P'.
                        String axis = rest.substring(1);

                        if (axis.startsWith("X")) {
                            // Access value of X
                            val = Double.toString(sensorData.getX(type));
                        } else if (axis.startsWith("Y")) {
                            // Access value of Y
                            val = Double.toString(sensorData.getY(type));
                        }
                    }
                }
            }

        }

        // When no sensor data exists, or val is null, blank or unmatched, the input is returned as
        // is, so callers can pass any template fragment through.
        return val;
    }

}
