/*
 * Swaps a recording handler into the phone's sync service, so tests can read the watch messages
 * that reached it back from one static list; each message is still passed on to the usual handling
 * afterwards.
 */
package com.ralvevan.facerrel.sync.local;

import android.content.Context;

import com.google.android.gms.wearable.DataMap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's listener service for tests: the app's PhoneSyncService with a handler that notes
 * the analytics events, face selections and face data items that reach it before handling them
 * as usual.
 */
public class RecordingPhoneSyncService extends PhoneSyncService {

    /**
     * Shared by every instance and every test, so tests must clear it themselves; a copy-on-write
     * list lets a test read it while handlers add to it.
     */
    public static final List<Object> RECEIVED = new CopyOnWriteArrayList<>();

    @Override
    public synchronized void onCreate() {
        // Assigned before the base onCreate runs, so the base set-up works with this handler.
        listener = new RecordingHandler(this);
        super.onCreate();
    }

    static class RecordingHandler extends WearableMessageHandler {

        RecordingHandler(Context context) {
            super(context);
        }

        @Override
        public void onAnalyticsState(byte[] data) {
            // Byte payloads are stored decoded with the platform charset, so tests can match them
            // as text.
            RECEIVED.add(new String(data));
            super.onAnalyticsState(data);
        }

        @Override
        public void onEventWatchfaceSet(byte[] data) {
            RECEIVED.add(new String(data));
            super.onEventWatchfaceSet(data);
        }

        @Override
        public void onWatchfaceSync(DataMap dm) {
            RECEIVED.add(dm);
            super.onWatchfaceSync(dm);
        }
    }
}
