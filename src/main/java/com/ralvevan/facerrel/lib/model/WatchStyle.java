package com.ralvevan.facerrel.lib.model;

/**
 * Basic watch stylization properties.
 */
public interface WatchStyle {

    /**
     * Returns whether the watch uses large peek cards.
     */
    boolean hasLargePeekCards();

    /**
     * Returns the "OK Google" position for the watch.
     */
    int getOkGooglePosition();

    /**
     * Returns the Wearable System Bar position for the watch.
     */
    int getStatusBarPosition();

}
