/*
 * Watch-side sync service for tests: it records each watch-style message and watch-face data item
 * it receives into a shared list, then lets the normal handling run.
 */
package com.ralvevan.facerrel.lib.sync.local;

import android.content.Context;

import com.google.android.gms.wearable.DataMap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The watch's listener service for tests: lib's LocalSyncService with a behaviour that notes what
 * reaches it before handling it as usual.
 */
public class RecordingWatchService extends LocalSyncService {

    /**
     * Static so the test can read it without a service instance; copy-on-write because items may
     * be added from a delivery thread while the test reads the list.
     */
    public static final List<Object> RECEIVED = new CopyOnWriteArrayList<>();

    @Override
    public synchronized void onCreate() {
        // Assigned before super.onCreate() so the recording behaviour is already in place when the
        // base setup runs.
        syncBehavior = new RecordingBehavior(this);
        super.onCreate();
    }

    static class RecordingBehavior extends FacerSyncBehavior {

        RecordingBehavior(Context context) {
            super(context);
        }

        @Override
        public void onWatchStyleChangeReceived(byte[] messageData) {
            // The payload bytes are decoded with the platform default charset and prefixed with
            // "message " to mark the entry as a message.
            RECEIVED.add("message " + new String(messageData));
            super.onWatchStyleChangeReceived(messageData);
        }

        @Override
        public void onWatchfaceSyncReceived(DataMap dataMap) {
            RECEIVED.add(dataMap);
            super.onWatchfaceSyncReceived(dataMap);
        }
    }
}
