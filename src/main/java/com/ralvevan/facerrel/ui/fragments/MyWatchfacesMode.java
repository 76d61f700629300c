package com.ralvevan.facerrel.ui.fragments;

/**
 * The modes a watchface list can be in; the current mode is passed on to the Watchface
 * detail view opened from the list.
 */
public enum MyWatchfacesMode {

    /**
     * The name goes into Intents through toString, so renaming a constant changes the extra the
     * detail screen receives.
     */
    ADD,

    REMOVE,

    /**
     * The default mode of a grid fragment.
     */
    NONE,

    INDIVIDUAL
}
