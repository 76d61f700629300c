package com.ralvevan.facerrel.lib.f;

/**
 * Supported display modes for the watch face application.
 */
public enum DisplayMode {
    /**
     * The order of these constants sets their ordinal values.
     */
    AMBIENT,
    STANDARD,
    DETAILED,
}
