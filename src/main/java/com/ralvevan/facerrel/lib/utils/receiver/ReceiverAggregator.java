package com.ralvevan.facerrel.lib.utils.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * ReceiverAggregator acts as a utility class to help dynamically register and unregister Receivers
 * for different events and messages based on changes in the lifecycle of a given object or context.
 * E.g. a Watchface or Fragment might register a series of receivers on startup, and might unregister
 * all of those same receivers on shutdown.
 */
public class ReceiverAggregator {

    private final Context context;
    private final List<BroadcastReceiver> receivers = new ArrayList<>();

    /**
     * Constructs a new instance of ReceiverAggregator.
     * @param context The Context in which to manage the Broadcast Receivers.
     */
    public ReceiverAggregator(final Context context) {
        this.context = context;
    }

    /**
     * Releases and unregisters any and all BroadcastReceivers currently managed by this ReceiverAggregator.
     */
    public synchronized void release() {
        if (this.context != null) {
            for (BroadcastReceiver receiver : this.receivers) {
                // Each receiver here was registered through this same context, so unregistering it
                // here matches an earlier registration.
                this.context.unregisterReceiver(receiver);
            }
            // Cleared after the loop, so later register calls start from an empty list and can
            // register the same receivers again.
            this.receivers.clear();
        }
    }

    /**
     * Registers the given BroadcastReceiver and IntentFilter in the local context.
     * @param receiver The BroadcastReceiver to register.
     * @param filter The associated IntentFilter.
     */
    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // A receiver already in the list is skipped, so registering it twice never registers it
        // twice with the context.
        if ((this.context != null) && (receiver != null) && (!this.receivers.contains(receiver))) {
            this.context.registerReceiver(receiver, filter);
            this.receivers.add(receiver);
        }
    }

    /**
     * Unregisters the given BroadcastReceiver in the local context.
     * @param receiver The BroadcastReceiver to unregister.
     * @return True if the given BroadcastReceiver was removed from this ReceiverAggregator,
     * false otherwise.
     */
    public synchronized boolean unregisterReceiver(BroadcastReceiver receiver) {
        boolean removed = false;
        if ((this.context != null) && (receiver != null) && (this.receivers.contains(receiver))) {
            // Only receivers in the list reach the context, so an unknown receiver returns false
            // and is never passed to unregisterReceiver.
            this.receivers.remove(receiver);
            this.context.unregisterReceiver(receiver);
            removed = true;
        }
        return removed;
    }
}
