package com.ralvevan.facerrel;

/**
 * Enum specifying the available Facer trackers, used in conjunction with
 * the App's Google analytics setup
 */
public enum TrackerId {
    /**
     * The only id getTracker stores a tracker for.
     */
    APP_TRACKER
}
