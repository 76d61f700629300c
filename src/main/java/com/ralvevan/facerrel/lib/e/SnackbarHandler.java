package com.ralvevan.facerrel.lib.e;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralvevan.facerrel.lib.utils.receiver.ReceiverAggregator;

import java.util.HashMap;
import java.util.Map;

/**
 * This class manages SnackbarHandler IDs and their matching callbacks.
 */
public abstract class SnackbarHandler {
    public static final BroadcastReceiver receiver = new SnackbarReceiver();
    private static final IntentFilter snackbarFilter = new IntentFilter("ShowSnackbarAction");
    /**
     * Handler per id; shared by every instance and guarded by the class lock, except where the
     * receiver reads it.
     */
    final static Map<Integer, SnackbarHandler> handlers = new HashMap<>();
    public static boolean registered = false;

    /**
     * Null contexts are ignored. Each call registers the same shared receiver again.
     */
    public static synchronized void registerReceiver(final ReceiverAggregator context){
        if(context != null){
            //Register as a listener for snackbar actions using the given context.
            context.registerReceiver(receiver, snackbarFilter);
        }
    }

    /**
     * Attach a SnackbarHandler to the master listing.
     */
    public final void attach(){
        // Negative ids are never stored, so the receiver's id > -1 check matches them.
        if(getId() >= 0){
            synchronized (SnackbarHandler.class){
                // An instance already listed under any id is not added again, so getId() changes
                // after attach are ignored. A different handler with the same id replaces the
                // earlier one.
                if(!handlers.containsValue(this)){
                    handlers.put(getId(), this);
                }
            }
        }
    }

    /**
     * Detach a SnackbarHandler from the master listing.
     */
    public final void detach(){
        synchronized (SnackbarHandler.class){
            //Remove the first entry mapping to this object from the handlers map.
            if(handlers.containsValue(this)) {
                // Breaking right after remove keeps the key iteration from continuing over a
                // modified map.
                for (int id : handlers.keySet()) {
                    if (handlers.get(id) == this) {
                        handlers.remove(id);
                        break;
                    }
                }
            }
        }
    }

    protected abstract void handleAction(Context context, Intent intent);
    protected abstract int getId();
}
