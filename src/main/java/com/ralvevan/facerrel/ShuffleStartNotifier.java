package com.ralvevan.facerrel;

import android.widget.Toast;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.sync.local.cycler.StartedCyclingReceiver;

/**
 * Receiver which will listen for when Local Shuffle begins
 * cycling and show a Toast in turn.
 */
class ShuffleStartNotifier extends StartedCyclingReceiver {

    /**
     * Store the official application instance as the context reference
     * for the Toast we will display.
     */
    final App app;

    /**
     * Create this receiver with a reference to the App object
     * for use with displaying Toast notifications.
     *
     * @param app The instance of our application to be used as a context reference.
     */
    ShuffleStartNotifier(App app) {
        this.app = app;
    }

    /**
     * Show a Toast once Local Shuffle has started cycling.
     *
     * @param cycleId The value passed along with the event; unused here.
     */
    @Override
    protected void onCycleStarted(String cycleId) {
        // Uses the application context, so the Toast does not hold any activity alive.
        Toast.makeText(this.app.getApplicationContext(), this.app.getString(R.string.toast_shuffle_start), Toast.LENGTH_SHORT).show();
    }
}
