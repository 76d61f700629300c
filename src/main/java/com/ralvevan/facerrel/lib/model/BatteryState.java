/*
 * An immutable battery snapshot of one device, built from a broadcast or from JSON by
 * BatteryStateFactory.
 */
package com.ralvevan.facerrel.lib.model;

/**
 * The battery of one device at one moment.
 */
public class BatteryState {

    private final DeviceType deviceType;
    /**
     * Comes from level / scale; for example, 45 of 100 gives 0.45, not a percentage.
     */
    private final float batteryLevel;
    /**
     * For example, 315 stands for 31.5 °C.
     */
    private final int temperature;
    /**
     * True while charging and also when the battery is full, as BatteryStateFactory reads the
     * status.
     */
    private final boolean charging;

    /**
     * @param batteryLevel the charge as a fraction, 0 to 1
     * @param temperature  in tenths of a degree Celsius
     */
    public BatteryState(DeviceType deviceType, float batteryLevel, int temperature, boolean charging) {
        this.deviceType = deviceType;
        this.batteryLevel = batteryLevel;
        this.temperature = temperature;
        this.charging = charging;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public float getBatteryLevel() {
        return batteryLevel;
    }

    public int getTemperature() {
        return temperature;
    }

    public boolean isCharging() {
        return charging;
    }
}
