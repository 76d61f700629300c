/*
 * Holds one process-wide display mode, starting at STANDARD, read and written under the class
 * lock.
 */
package com.ralvevan.facerrel.lib.f;

public class DisplayState {
    private static DisplayMode mode = DisplayMode.STANDARD;

    public static synchronized void setMode(final DisplayMode mode) {
        DisplayState.mode = mode;
    }

    public static synchronized DisplayMode getMode(){
        return mode;
    }
}
