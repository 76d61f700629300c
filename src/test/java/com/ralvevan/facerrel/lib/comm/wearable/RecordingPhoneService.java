package com.ralvevan.facerrel.lib.comm.wearable;

import android.content.Context;

import com.google.android.gms.wearable.DataMap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's listener service for tests: lib's WearableMessageService with a handler that notes
 * what reaches it before handling it as usual.
 */
public class RecordingPhoneService extends WearableMessageService {

    public static final List<Object> RECEIVED = new CopyOnWriteArrayList<>();

    @Override
    public synchronized void onCreate() {
        listener = new RecordingHandler(this);
        super.onCreate();
    }

    static class RecordingHandler extends WearableMessageHandler {

        RecordingHandler(Context context) {
            super(context);
        }

        @Override
        public void onEventWatchfaceSet(byte[] bytes) {
            RECEIVED.add("message " + new String(bytes));
            super.onEventWatchfaceSet(bytes);
        }

        @Override
        public void onWatchfaceSync(DataMap dm) {
            RECEIVED.add(dm);
            super.onWatchfaceSync(dm);
        }
    }
}
