package com.ralvevan.facerrel.sync.local;

import com.ralvevan.facerrel.lib.comm.wearable.WearableMessageService;

/**
 * Wrapper for the library service which sets the appropriate sub-class of the WearableMessageHandler.
 */
public class PhoneSyncService extends WearableMessageService {

    @Override
    public synchronized void onCreate() {
        // The listener has to be in place before super.onCreate() runs, and an already-set
        // listener is kept as it is.
        if (this.listener == null) {
            this.listener = WearableMessageHandler.getInstance(this);
        }
        super.onCreate();
    }

}
