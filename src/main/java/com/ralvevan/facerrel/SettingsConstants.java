/*
 * Names the stored settings: two data-kind labels and the SharedPreferences keys that SyncHelper
 * writes.
 */
package com.ralvevan.facerrel;

public class SettingsConstants {
    // settings
    public static final String WEATHER_DATA = "weather";
    public static final String PHONE_DATA = "phone";

    /**
     * These key strings equal the JSON field names SyncHelper reads, so one constant serves both
     * lookups.
     */
    public static final String WATCHFACE_COMPATIBILITY_MODE = "prefCompatibilityMode";
    public static final String WATCHFACE_COMPATIBILITY_MODE_FORCE = "prefForceCompatibilityMode";

    public static final String BATTERY_SAVER_ENABLED = "prefSaverBatteryMode";
    public static final String BATTERY_SAVER_VALUE = "prefBatterySaverPercentage";

    public static final String HIGH_FPS = "prefSmoothSeconds";
    public static final String FREE_WATCHFACE_1 = "prefHasFreeWatchFace";
}
