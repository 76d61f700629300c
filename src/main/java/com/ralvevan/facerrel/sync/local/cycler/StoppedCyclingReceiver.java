package com.ralvevan.facerrel.sync.local.cycler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * A wrapper around a BroadcastReceiver that is optimized for detecting and monitoring stopping
 * collection cycles throughout the application components. This can be initialized in the
 * manifest or dynamically through
 * {@link android.content.Context#registerReceiver(BroadcastReceiver, IntentFilter)}.
 */
public abstract class StoppedCyclingReceiver extends BroadcastReceiver {

    /**
     * The intent filter for this class, which can be used by subclasses or exterior components.
     */
    public final static IntentFilter stoppedFilter = new IntentFilter("CyclerService.StoppedCycling");

    /**
     * Wrapper for detecting when a collection has stopped cycling.
     *
     * @param context The Context in which the receiver is running.
     * @param intent  The Intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // If we received an intent and it contains details about the active colection ID, pass in
        // the ID to the optimized callback.
        if ((intent != null) && (intent.hasExtra("CycleIDExtra"))) {
            // A missing flag reads as false. Settings send true only when one id replaces another.
            this.onCycleStopped(
                    intent.getStringExtra("CycleIDExtra"),
                    intent.getBooleanExtra("IsStartingNewCycleExtra", false));
        }
    }

    /**
     * Subclasses should override this method to be notified when a particular collection stops
     * cycling. Subclasses do not need to register or manage state with this class - simply
     * creating an instance of this class and registering it for the correct IntentFilter using an
     * exterior component.
     *
     * @param collectionId        : The CollectionID that stopped cycling.
     * @param willStartOtherIdNow : True if this call is telling the UI that a NEW collectionID is
     *                            starting immediately. False if this call is informing the UI that
     *                            no new CollectionID is starting immediately.
     */
    protected abstract void onCycleStopped(String collectionId, boolean willStartOtherIdNow);
}
