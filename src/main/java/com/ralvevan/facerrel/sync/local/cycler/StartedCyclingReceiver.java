package com.ralvevan.facerrel.sync.local.cycler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * A wrapper around a BroadcastReceiver that is optimized for detecting and monitoring starting
 * collection cycles throughout the application components. This can be initialized in the
 * manifest or dynamically through
 * {@link android.content.Context#registerReceiver(BroadcastReceiver, IntentFilter)}.
 */
public abstract class StartedCyclingReceiver extends BroadcastReceiver {

    /**
     * The intent filter for this class, which can be used by subclasses or exterior components.
     */
    public final static IntentFilter startedFilter = new IntentFilter("CyclerService.StartedCycling");

    /**
     * Wrapper for detecting when a collection has started cycling.
     *
     * @param context The Context in which the receiver is running.
     * @param intent  The Intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // If we received an intent and it contains details about the active colection ID, pass in
        // the ID to the optimized callback.
        if ((intent != null) && (intent.hasExtra("CycleIDExtra"))) {
            // Intents without the id extra are ignored. A value that is present but not a string
            // arrives as null.
            this.onCycleStarted(intent.getStringExtra("CycleIDExtra"));
        }
    }

    /**
     * Subclasses should override this method to be notified when a particular collection starts
     * cycling. Subclasses do not need to register or manage state with this class - simply
     * creating an instance of this class and registering it for the correct IntentFilter using an
     * exterior component.
     *
     * @param collectionId : The CollectionID that started cycling.
     */
    protected abstract void onCycleStarted(String collectionId);
}
