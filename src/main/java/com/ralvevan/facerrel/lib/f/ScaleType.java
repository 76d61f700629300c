package com.ralvevan.facerrel.lib.f;

/**
 * Type enumerator for scaling values according to screen dimensions.
 */
public enum ScaleType {
    //320 pixel base width.
    DEFAULT,
    //280 pixel base width.
    SCALE_280
}
