package com.ralvevan.facerrel.lib.sync.local.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * An extensible BroadcastReceiver to handle intents resulting from battery changes.
 * <p>
 *     To track battery events, register the BatteryChangeReceiver from within a Context
 *     using {@link com.ralvevan.facerrel.lib.sync.local.receiver.BatteryChangeReceiver#registerReceiver(android.content.Context) registerReceiver()}
 *     and then provide a listener using {@link #registerListener(com.ralvevan.facerrel.lib.sync.local.receiver.BatteryChangeReceiver.Listener) registerListener()}.
 * </p>
 * <p>
 *     Preferred usage involves the use of a Singleton reference, but there is no guarantee
 *     that the BatteryChangeReceiver's lifecycle will be tied to an Activity and
 *     {@link #unregisterReceiver(android.content.Context) unregisterReceiver()} will never be called
 *     else it will be associated with ApplicationContext instances and persist between Activity start/stop.
 * </p>
 */
public class BatteryChangeReceiver extends BroadcastReceiver {

    /**
     * An interface describing the behavior of an object that can handle battery intents.
     */
    public interface Listener {
        /**
         * Called on the receiver's thread for each non-null battery intent.
         */
        public void handleIntent(Intent intent);
    }

    // The static instance of the BatteryChangeReceiver.
    private static BatteryChangeReceiver instance;

    /**
     * A member variable to track the registration state of this Receiver.
     */
    private boolean isRegistered = false;

    /**
     * Define a private constructor to prevent the BatteryChangeReceiver from being instantiated
     * incorrectly without using {@link #getInstance()}.
     */
    private BatteryChangeReceiver() {

    }

    /**
     * Synchronized static accessor for the VM instance of the BatteryChangeReceiver singleton.
     *
     * @return the Singleton BatteryChangeReceiver instance
     */
    public synchronized static BatteryChangeReceiver getInstance() {

        // Instantiate the singleton if none yet exists.
        if (instance == null) {
            // Lazy creation inside the synchronized accessor guarantees a single receiver per VM.
            instance = new BatteryChangeReceiver();
        }

        return instance;
    }

    /**
     * Register this BatteryChangeReceiver with the provided Context.
     *
     * @param context a Context in which to register the BatteryChangeReceiver
     */
    public synchronized void registerReceiver(Context context) {

        // Break early if the context is null.
        if (context == null) return;
        else {

            // Ensure that we are working with an ApplicationContext.
            context = context.getApplicationContext();

            // Register with the OS if not already registered.
            if (!isRegistered) {

                // Listen for battery change, low and okay intents.
                IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // ACTION_BATTERY_CHANGED is sticky, so listeners also get the current battery
                // state soon after registration.
                filter.addAction(Intent.ACTION_BATTERY_LOW);
                filter.addAction(Intent.ACTION_BATTERY_OKAY);

                // Register.
                context.registerReceiver(this, filter);

                // The flag stops a second OS registration, which would deliver every intent twice.
                isRegistered = true;
            }
        }

        // This message is logged even when the receiver was already registered.
        Log.d(getClass().getSimpleName(), "Registered BatteryChangeReceiver; events should be tracked.");
    }

    /**
     * Unregister this BatteryChangeReceiver from the provided Context.
     * <p><b>NOTE:</b> This should only be called sparingly, and the appropriate Context is required.
     * You have been warned!</p>
     *
     * @param context a Context from which to unregister the BatteryChangeReceiver
     */
    public synchronized void unregisterReceiver(Context context) {

        // Perform nothing if the context is null.
        if (context == null) return;

        // Retrieve a handle to the ApplicationContext.
        context = context.getApplicationContext();

        // Unregister if registered.
        if (isRegistered) {
            // The application context is used here because registration was made on it;
            // unregistering against a different context would fail.
            context.unregisterReceiver(this);
            isRegistered = false;
        }

        // Logged even when nothing was registered.
        Log.d(getClass().getSimpleName(), "Unregistered BatteryChangeReceiver; events should no longer be tracked.");
    }

    // The collection of registered Listener instances.
    private final List<Listener> listeners = new ArrayList<Listener>();

    /**
     * Add a Listener object to be notified when intents are received. If the provided listener
     * is null, then it is ignored.
     *
     * @param listener a non-null instance of Listener
     */
    public synchronized void registerListener(Listener listener) {
        // Duplicates are not filtered, so a listener added twice is notified twice.
        if (listener != null) listeners.add(listener);
    }

    /**
     * Unregister the argument as a Listener object to be notified when intents are received.
     * If the provided listener is null, then it is ignored. If the listener was already unregistered,
     * then it is ignored.
     *
     * @param listener a non-null instance of Listener
     */
    public synchronized void unregisterListener(Listener listener) {
        // Only the first matching entry is removed, and a null or unknown listener is a no-op.
        listeners.remove(listener);
    }

    /**
     * Forward the Intents to all registered listeners for handling.
     *
     * @param context the local Context
     * @param intent the Intent to be handled
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The listener list is copied under the lock, so listeners may be added or removed
        // during dispatch.
        Log.d(getClass().getSimpleName(), "Received intent with action [" + (intent != null ? intent.getAction() : "null") + "]; propagating to listeners.");

        // Propagate the intent to all of the listeners.
        List<Listener> snapshot;
        synchronized (this) { snapshot = new ArrayList<Listener>(listeners); }
        if (intent != null) for (Listener listener : snapshot) {
            listener.handleIntent(intent);
        }
    }
}
