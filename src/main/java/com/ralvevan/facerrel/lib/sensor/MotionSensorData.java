/*
 * Holds one process-wide set of accelerometer and gyroscope readings and the positions derived
 * from them. register attaches to both sensors at game rate. onSensorChanged only copies the
 * newest X and Y, and update advances the positions from those readings. Every method that touches
 * the arrays is synchronized on the instance, so readers never see a half-written pair.
 */
package com.ralvevan.facerrel.lib.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Keeps the last X and Y readings of the accelerometer (type 1) and the gyroscope (type 4). Each
 * update() moves the positions: the gyroscope's rates are summed over time into an angle, the
 * accelerometer's readings are eased toward. reset() zeroes the positions.
 */
public class MotionSensorData implements SensorEventListener {

    /**
     * Each update closes a fifth of the gap. For example, a position of 0 with a reading of 10
     * becomes 2, then 3.6.
     */
    private static final double SMOOTHING = 0.2;

    private static MotionSensorData instance;

    private final SensorManager sensorManager;
    private boolean registered = false;

    private final float[] accelerometer = new float[2];
    private final float[] gyroscope = new float[2];
    private final double[] accelerometerPos = new double[2];
    private final double[] gyroscopePos = new double[2];
    /**
     * 0 means there was no previous update, so the first update after reset adds no gyroscope
     * angle.
     */
    private long lastUpdate = 0;

    private MotionSensorData(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * A null Context returns the existing instance, or null if none was made.
     */
    public static synchronized MotionSensorData getInstance(Context context) {
        if (instance == null && context != null) {
            // Uses the application context so the singleton holds on to no Activity.
            instance = new MotionSensorData(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void register() {
        if (!registered && sensorManager != null) {
            // A missing sensor is skipped but registered is still set, so a device without a
            // gyroscope keeps zero gyroscope readings.
            for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE}) {
                Sensor sensor = sensorManager.getDefaultSensor(type);
                if (sensor != null) {
                    sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
                }
            }
            registered = true;
        }
    }

    public synchronized void unregister() {
        if (registered) {
            sensorManager.unregisterListener(this);
            registered = false;
        }
    }

    /**
     * Asks the sensors to deliver the readings they hold now.
     */
    public void requestUpdate() {
        if (registered) {
            // flush returns before new values arrive; they come later through onSensorChanged.
            sensorManager.flush(this);
        }
    }

    public synchronized void update() {
        long now = System.currentTimeMillis();
        // For example, updates 50 ms apart with a gyroscope rate of 2 add 0.1 to the angle; the
        // first update adds nothing.
        double seconds = (lastUpdate > 0) ? (now - lastUpdate) / 1000D : 0D;
        lastUpdate = now;
        for (int i = 0; i < 2; i++) {
            gyroscopePos[i] += gyroscope[i] * seconds;
            accelerometerPos[i] += (accelerometer[i] - accelerometerPos[i]) * SMOOTHING;
        }
    }

    public synchronized void reset() {
        for (int i = 0; i < 2; i++) {
            gyroscopePos[i] = 0D;
            accelerometerPos[i] = 0D;
        }
        lastUpdate = 0;
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        // Any sensor other than the gyroscope writes the accelerometer pair.
        float[] values = (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) ? gyroscope : accelerometer;
        values[0] = event.values[0];
        values[1] = event.values[1];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * type selects the gyroscope's positions for Sensor.TYPE_GYROSCOPE and the accelerometer's for
     * any other value.
     */
    public synchronized double getX(int type) {
        return position(type)[0];
    }

    public synchronized double getY(int type) {
        return position(type)[1];
    }

    /**
     * Mean of the X and Y positions.
     */
    public synchronized double getAverage(int type) {
        return (position(type)[0] + position(type)[1]) / 2D;
    }

    /**
     * Returns the latest raw readings, not positions; for the gyroscope type these are its latest
     * rates.
     */
    public synchronized double getXAccel(int type) {
        return reading(type)[0];
    }

    public synchronized double getYAccel(int type) {
        return reading(type)[1];
    }

    private double[] position(int type) {
        return (type == Sensor.TYPE_GYROSCOPE) ? gyroscopePos : accelerometerPos;
    }

    private float[] reading(int type) {
        return (type == Sensor.TYPE_GYROSCOPE) ? gyroscope : accelerometer;
    }
}
