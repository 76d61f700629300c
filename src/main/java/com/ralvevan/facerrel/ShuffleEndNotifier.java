package com.ralvevan.facerrel;

import android.widget.Toast;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.sync.local.cycler.StoppedCyclingReceiver;

/**
 * Extended form of the StoppedCyclingReceiver which will listen for Local Shuffle
 * to have stopped its Face cycling, and show a Toast upon receipt.
 */
class ShuffleEndNotifier extends StoppedCyclingReceiver {

    /**
     * Store the official application instance to use as the Toast's context.
     */
    final App app;

    /**
     * Construct the ShuffleEndNotifier with a reference to the app instance.
     *
     * @param app The reference to the apps current context/state.
     */
    ShuffleEndNotifier(App app) {
        this.app = app;
    }

    /**
     * Called when cycling has stopped; shows a Toast unless the flag is set.
     *
     * @param cycleId The value passed along with the event; unused here.
     * @param cancelled When true, no Toast is shown.
     */
    @Override
    protected void onCycleStopped(String cycleId, boolean cancelled) {
        // A cancelled stop shows no Toast; only a normal end is announced.
        if(!cancelled){
            Toast.makeText(this.app.getApplicationContext(), this.app.getString(R.string.toast_shuffle_end), Toast.LENGTH_SHORT).show();
        }
    }
}
