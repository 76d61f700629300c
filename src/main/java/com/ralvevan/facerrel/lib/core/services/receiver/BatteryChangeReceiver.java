/*
 * Process-wide receiver that turns battery broadcasts into calls on BatteryListener objects.
 * getInstance hands out one shared receiver, register attaches it for the battery changed, low and
 * okay actions, and unregister detaches it. The registered flag, guarded by the instance lock,
 * stops repeated calls from adding or removing the receiver twice. onReceive forwards every
 * non-null intent to each listener in list order.
 */
package com.ralvevan.facerrel.lib.core.services.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Customized BroadcastReceiver for monitoring the battery state
 */
public class BatteryChangeReceiver extends BroadcastReceiver {

    /**
     * Singleton Instance
     */
    private static BatteryChangeReceiver instance;

    /**
     * Whether this receiver is currently registered.
     */
    private boolean registered = false;

    /**
     * Registered listeners for battery state
     */
    private final List<BatteryListener> listeners;

    /**
     * Constructor
     */
    private BatteryChangeReceiver() {
        this.listeners = new ArrayList<BatteryListener>();
    }

    /**
     * Static method to obtain singleton instance.
     */
    public static synchronized BatteryChangeReceiver getInstance() {

        //Instantiate if not previously created
        if (instance == null) {
            // Creating the instance lazily under the class lock means concurrent first calls still
            // share one receiver.
            instance = new BatteryChangeReceiver();
        }
        return instance;
    }

    /**
     * Register this BroadcastReceiver within a Context
     */
    public synchronized void register(Context context) {
        // A null context is ignored. Otherwise the application context is used, so the
        // registration is not tied to the calling component and unregister can run from another
        // component.
        if (context != null) {

            //Retrieve the Application Context for this app
            Context appContext = context.getApplicationContext();

            //Register if needed
            if (!registered) {

                //Construct an Intent Filter for tracking battery changes
                IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // The low and okay actions are added to the changed action, so listeners must read
                // the intent's action to tell the three apart.
                filter.addAction(Intent.ACTION_BATTERY_LOW);
                filter.addAction(Intent.ACTION_BATTERY_OKAY);

                //Listen for events
                appContext.registerReceiver(this, filter);

                //Mark as registered
                registered = true;
            }

            //Log the registration
            Log.d(BatteryChangeReceiver.this.getClass().getSimpleName(), "Registered BatteryChangeReceiver; events should be tracked.");
        }
    }

    /**
     * Unregister this BroadcastReceiver within a Context
     */
    public synchronized void unregister(Context context) {
        // When not registered this only logs, which avoids the exception unregisterReceiver throws
        // for a receiver it does not know.
        if (context != null) {

            //Retrieve the Application Context for this app
            Context appContext = context.getApplicationContext();

            //Unregister if needed
            if (registered) {

                //Unregister
                appContext.unregisterReceiver(this);

                //Mark as unregistered
                registered = false;
            }

            //Log the unregistration
            Log.d(BatteryChangeReceiver.this.getClass().getSimpleName(), "Unregistered BatteryChangeReceiver; events should no longer be tracked.");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        //Log the event
        Log.d(BatteryChangeReceiver.this.getClass().getSimpleName(), "Received intent with action [" + (intent != null ? intent.getAction() : "null") + "]; propagating to listeners.");

        //Propagate to interested listeners
        if (intent != null) {
            // A null intent is logged but not forwarded, and an exception from one listener stops
            // delivery to the rest.
            for (BatteryListener listener : this.listeners) {
                listener.onBatteryEvent(intent);
            }
        }
    }
}
