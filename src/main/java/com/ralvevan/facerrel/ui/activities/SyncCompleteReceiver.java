package com.ralvevan.facerrel.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A BroadcastReceiver to handle lock and sync completion events.
 */
class SyncCompleteReceiver extends BroadcastReceiver {

    /**
     * Activity to which this {@link SyncCompleteReceiver} instance
     * belongs.
     */
    final BaseActivity activity;

    /**
     * Main constructor
     *
     * @param activity Parent activity
     */
    SyncCompleteReceiver(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context,
                          Intent intent) {
        // A null action would throw; any of these three events triggers the same sync state
        // refresh.
        if (intent.getAction().equals("actionUnopenedLocksDiscovered") ||
                intent.getAction().equals("actionLockUnlocked") ||
                intent.getAction().equals("com.littlelabs.facer.ParseSyncComplete")) {
            SyncCompleteReceiver.this.activity.refreshSyncState();
        }
    }
}
