package com.ralvevan.facerrel.lib.hourmode;

/**
 * States describing the current 12 or 24 hour mode set on the device.
 */
public enum HourMode {
    /**
     * Fallback used when no mode is stored or storage cannot be reached.
     */
    DEFAULT,
    TWELVE_HOUR,
    TWENTYFOUR_HOUR
}
