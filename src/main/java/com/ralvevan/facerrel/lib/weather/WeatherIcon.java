package com.ralvevan.facerrel.lib.weather;

/**
 * Weather icons; described by weather condition.
 */
public enum WeatherIcon {
    CLEAR_SKY,
    FEW_CLOUDS,
    SCATTERED_CLOUDS,
    BROKEN_CLOUDS,
    SHOWER_RAIN,
    RAIN,
    THUNDERSTORM,
    SNOW,
    MIST,
    /**
     * UNKNOWN is the fallback for any code that is not recognized and has no API code.
     */
    UNKNOWN
}
