package com.ralvevan.facerrel;

import android.widget.Toast;

/**
 * Basic Runnable-type class which will display a simple Toast to the user upon
 * the run() method being called.
 */
class ShowToastRunnable implements Runnable {

    /**
     * Store the App object so that we can use it to supply a context
     * for the Toast display needs.
     */
    final App app;

    /**
     * Store the message to be displayed within the Toast.
     */
    final String message;

    /**
     * Store the duration (length of time) the Toast should be displayed
     * for.
     */
    final int duration;

    /**
     * Construct a new ShowToastRunnable.
     *
     * @param app The application instance to be used as our context when displaying
     *            the Toast.
     * @param message The message to be displayed within the Toast once the Runnable's
     *                run() method has been fired.
     * @param duration The duration (length of time) to display the Toast in. Must be
     *                 either Toast.LENGTH_LONG or Toast.LENGTH_SHORT.
     */
    ShowToastRunnable(App app, String message, int duration) {
        this.app = app;
        this.message = message;
        this.duration = duration;
    }

    /**
     * Must run on a looper thread; App.showToast posts it to the main looper.
     */
    @Override
    public void run() {
        Toast.makeText(this.app, this.message, this.duration).show();
    }
}
