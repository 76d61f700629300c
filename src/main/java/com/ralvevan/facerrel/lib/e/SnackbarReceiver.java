package com.ralvevan.facerrel.lib.e;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This class receives snackbar broadcasts and forwards them to the appropriate
 * SnackbarHandlers for handling.
 *
 * @see com.ralvevan.facerrel.lib.e.SnackbarHandler
 *
 */
final class SnackbarReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without an id extra are dropped. The id lookup runs on the receiver's thread
        // without taking the class lock.
        if(intent.hasExtra("SnackbarIDExtra")) {
            int id = intent.getIntExtra("SnackbarIDExtra", -1);
            // The second check matters because get would return null for an unknown id.
            if(id > -1 && SnackbarHandler.handlers.containsKey(id)){
                //Handle the action using the appropriate handler.
                SnackbarHandler.handlers.get(id).handleAction(context, intent);
            }
        }
    }
}
