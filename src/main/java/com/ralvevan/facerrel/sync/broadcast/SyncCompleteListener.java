package com.ralvevan.facerrel.sync.broadcast;

import android.content.Intent;

/**
 * Simple callback interface for detecting when a data sync has completed.
 */
public interface SyncCompleteListener {

    /**
     * Called upon receiving a sync-complete broadcast.
     *
     * @param intent The received intent.
     */
    public void onSyncComplete(Intent intent);

}
