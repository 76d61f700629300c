package com.ralvevan.facerrel.ui.adapters;

/**
 * Defines watchface list modes for the watchface adapter.
 */
public enum WatchfaceListMode {
    /**
     * VIEW is the default when no mode or a null mode is given.
     */
    VIEW,
    MANAGE,
    DRAFT
}
