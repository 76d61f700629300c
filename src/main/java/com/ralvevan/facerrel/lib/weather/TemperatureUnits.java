package com.ralvevan.facerrel.lib.weather;

/**
 * Weather units; only supports metric/imperial.
 */
public enum TemperatureUnits {
    METRIC,
    /**
     * parseUnits falls back to IMPERIAL when the units are null or not recognized.
     */
    IMPERIAL
}
