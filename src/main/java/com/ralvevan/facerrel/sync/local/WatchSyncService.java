package com.ralvevan.facerrel.sync.local;

import com.ralvevan.facerrel.lib.sync.local.LocalSyncService;

/**
 * Watch-side sync service that plugs in the WatchSyncBehavior singleton.
 */
public class WatchSyncService extends LocalSyncService {

    @Override
    public synchronized void onCreate() {
        // If our syncBehavior is null, initialize it.
        if (syncBehavior == null) {
            // The behavior is set before super.onCreate so the parent lifecycle finds it non-null.
            syncBehavior = WatchSyncBehavior.getInstance(this);
        }

        // Propagate lifecycle event up the chain
        super.onCreate();
    }

}
