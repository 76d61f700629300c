package com.ralvevan.facerrel.lib.utils.interpreter;

import android.hardware.Sensor;

import com.ralvevan.facerrel.lib.sensor.MotionSensorData;

/**
 * Class used to dynamically replace parseable "tagged" Strings with
 * descriptors from the MotionSensor. See docs for naming conventions.
 */
public class MotionSensorTagInterpreter {

    /**
     * Tag constants
     */
    public static final String TAG_PREFIX = "M";
    /**
     * Gyro and accelerometer codes share one position after the prefix, so they must stay distinct
     * single letters; "A" may also be a value type because it is read one position later.
     */
    public static final String SENSOR_TYPE_GYRO = "G";
    public static final String SENSOR_TYPE_ACCELEROMETER = "A";
    public static final String VALUE_TYPE_POSITION = "P";
    public static final String VALUE_TYPE_ACCELERATION = "A";
    public static final String AXIS_X = "X";
    public static final String AXIS_Y = "Y";

    /**
     * Returns a transformed String based on the motion sensor descriptor represented
     * by the tag parameter, or the original parameter if the tag resolves to no descriptor or
     * if the sensor is not available.
     *
     * @param tag A String representing a sensor tag to resolve.
     * @return A String value of the parse result, or the input parameter if no parse result is possible.
     */
    public static String parse(String tag) {
        String output;

        //Get the motion sensor:
        MotionSensorData motionSensor = MotionSensorData.getInstance(null);

        //About our params and variables:
        // 'tag' refers to the input parameter. It will never be modified, so we can use it to default to.
        // 'currentTag' refers to a working substring of the tag param. It will be modified and re-set to
        // reflect the remaining substring as it is analyzed.
        //
        //If a tag cannot be parsed as valid, the input parameter 'tag' is returned unchanged.

        //Perform an early return if this MotionSensor wasn't found or the tag is empty:
        if (motionSensor != null && tag != null && !"".equals(tag.trim())) {

            // Upper-casing makes "mgax" and "MGAX" resolve alike, while the unmodified tag is
            // still what gets returned on failure.
            String currentTag = tag.toUpperCase();

            //Test and parse the prefix:
            if (currentTag.startsWith(TAG_PREFIX)) {

                //Progress (remove prefix):
                currentTag = currentTag.substring(1);

                //Test and parse the sensor type:
                int currentSensorType = 0;
                // Zero marks "no sensor chosen"; this works because both Android sensor type
                // constants are nonzero.
                if (currentTag.startsWith(SENSOR_TYPE_GYRO)) {
                    currentSensorType = Sensor.TYPE_GYROSCOPE;
                } else if (currentTag.startsWith(SENSOR_TYPE_ACCELEROMETER)) {
                    currentSensorType = Sensor.TYPE_ACCELEROMETER;
                }

                //Test for no sensor type:
                if (currentSensorType == 0) {

                    //Don't try to parse this tag:
                    return tag;
                }

                //Progress (remove sensor type):
                currentTag = currentTag.substring(1);

                //Test and parse the value type:
                if (currentTag.startsWith(VALUE_TYPE_ACCELERATION)) {

                    //Progress (remove value type):
                    currentTag = currentTag.substring(1);

                    //Test and assign the axis value:
                    if (currentTag.startsWith(AXIS_X)) {
                        // Only the leading characters are checked, so "MGAX123" resolves the same
                        // as "MGAX"; trailing text is ignored.
                        output = Double.toString(motionSensor.getXAccel(currentSensorType));
                    } else if (currentTag.startsWith(AXIS_Y)) {
                        output = Double.toString(motionSensor.getYAccel(currentSensorType));
                    } else {

                        //Don't try to change the tag:
                        return tag;
                    }

                } else if (currentTag.startsWith(VALUE_TYPE_POSITION)) {

                    //Progress (remove value type):
                    currentTag = currentTag.substring(1);

                    //Test and assign the axis value:
                    if (currentTag.startsWith(AXIS_X)) {
                        // Position tags read the same acceleration getters as acceleration tags,
                        // so "MGPX" and "MGAX" give the same number.
                        output = Double.toString(motionSensor.getXAccel(currentSensorType));
                    } else if (currentTag.startsWith(AXIS_Y)) {
                        output = Double.toString(motionSensor.getYAccel(currentSensorType));
                    } else {

                        //Don't try to change the tag:
                        return tag;
                    }

                } else {

                    //Don't try to change the tag:
                    return tag;
                }

            } else {

                //Don't try to change the tag:
                return tag;
            }

        } else {

            //Don't try to change the tag:
            return tag;
        }

        // Reached only when every segment matched; all other paths return the input tag unchanged.
        return output;
    }
}
