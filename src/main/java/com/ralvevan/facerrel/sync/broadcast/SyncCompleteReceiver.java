package com.ralvevan.facerrel.sync.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Class defining a BroadcastReceiver and IntentFilter for receiving sync-complete broadcasts.
 *
 * Uses the Singleton Pattern to have a single instance in any particular process.
 */
public class SyncCompleteReceiver extends BroadcastReceiver {

    // Singleton instance.
    private static SyncCompleteReceiver instance;

    // IntentFilter for the sync-complete action.
    public static final IntentFilter syncCompleteFilter = new IntentFilter(
            "com.littlelabs.facer.ParseSyncComplete"
    );

    // Registration flag.
    private boolean registered;

    // List containing all SyncCompleteListeners.
    private final List<SyncCompleteListener> listeners;

    /**
     * Returns a reference to the singleton instance of this class.
     */
    public static synchronized SyncCompleteReceiver getInstance() {

        // Lazy creation under the class lock, so only one instance is ever made per process.
        if (null == instance) {
            instance = new SyncCompleteReceiver();
        }

        return instance;

    }

    /**
     * Private instantiation method.
     */
    private SyncCompleteReceiver() {
        this.registered = false;
        this.listeners = new ArrayList<>();
    }

    /**
     * Registers a new SyncCompleteListener to receive callbacks when a sync-complete intent
     * is received.
     *
     * @param listener The listener to register.
     */
    public synchronized void addListener(SyncCompleteListener listener) {
        // Null is ignored, but the same listener can be added more than once and is then notified
        // once per addition.
        if (null != listener) {
            listeners.add(listener);
        }
    }

    /**
     * Stops callbacks to a listener added with addListener.
     *
     * @param listener The listener to remove.
     */
    public synchronized void removeListener(SyncCompleteListener listener) {
        listeners.remove(listener);
    }

    /**
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Verify that we've actually received an intent.
        if (null != intent) {

            // Check the action ID.
            final String action = intent.getAction();

            // The action string is checked again here because this receiver can be registered with
            // a filter other than syncCompleteFilter.
            if ("com.littlelabs.facer.ParseSyncComplete".equals(action)) {

                // Notify each listener.
                for (final SyncCompleteListener listener : listeners) {
                    // The listener list is read without the lock taken by addListener, so
                    // listeners should be added before the receiver is registered.
                    listener.onSyncComplete(intent);
                }

            }

        }

    }

}
