/*
 * Holds app-wide constants: logging switches, temperature-unit codes, numeric watch-model ids,
 * weather-provider codes and two path strings.
 */
package com.ralvevan.facerrel.lib;

public class Constant {

    /*
    ** A place to store the constants
     */

    public static final boolean ENABLE_LOGGING = true; // debug message
    /**
     * These are compile-time constants, so code guarded by a false flag can be dropped by the
     * compiler.
     */
    public static final boolean ENABLE_PREF_LOG = true;
    public static final boolean ENABLE_RENDER_LOGGING = false; // view message
    public static final boolean ENABLE_EAP_LOGGING = false;

    /**
     * Temperature unit codes, 0 and 1.
     */
    public static final int CELSIUS = 0;
    public static final int FAHRENHEIT = 1;

    /**
     * Watch-model ids run from 1 to 17 with no gaps, and 0 is not assigned to any model.
     */
    public static final int WATCH_DEVICE_G_WATCH = 1;
    public static final int WATCH_DEVICE_GEAR_LIVE = 2;
    public static final  int WATCH_DEVICE_MOTO_360 = 3;
    public static final  int WATCH_DEVICE_G_WATCH_R = 4;
    public static final int WATCH_DEVICE_SONY_SMARTWATCH_3 = 5;
    public static final int WATCH_DEVICE_ASUS_ZENWATCH = 6;
    public static final int WATCH_DEVICE_URBANE = 7;
    public static final int WATCH_DEVICE_HUAWEI_WATCH = 8;
    public static final int WATCH_DEVICE_TAG_HEUER = 9;
    public static final int WATCH_DEVICE_MOTO_360_2015 = 10;
    public static final int WATCH_DEVICE_ASUS_ZENWATCH2 = 11;
    public static final int WATCH_DEVICE_APPLE_WATCH = 12;
    public static final int WATCH_DEVICE_FOSSIL_FOUNDER_Q = 13;
    public static final int WATCH_DEVICE_CASIO = 14;
    public static final int WATCH_DEVICE_MOTO_360_WOMENS = 15;
    public static final int WATCH_DEVICE_HUAWEI_WOMENS = 16;
    public static final int WATCH_DEVICE_URBANE_LTE = 17;

    /**
     * Weather source codes, 0 and 1, which share values with the temperature units but form a
     * separate set.
     */
    public static final int WEATHER_YAHOO_WEATHER = 0;
    public static final int WEATHER_OPEN_WEATHER_MAP = 1;

    public static final String PHONE_DATA_UPDATE_PATH = "/data/phone_update";
    public static final String WATCHFACE_UPDATE = "/data/watchface";

    /**
     * Unlike the other fields, z is not final, so it can be reassigned at run time.
     */
    public static String z = "ay";

}
