// Stand-in for Play Services' WearableListenerService: started by DataLayer with an explicit intent, it hands the message or data item on to its callbacks.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.Collections;

public abstract class WearableListenerService extends Service {

    public static final String BIND_LISTENER_INTENT_ACTION = "com.google.android.gms.wearable.BIND_LISTENER";

    void attach(Context base) {
        attachBaseContext(base);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null for every intent, unlike Play Services, whose listener service returns its
        // binder for the bind-listener action; here events arrive through onStartCommand.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getData() != null) {
            DataItem item = DataLayer.getDataItem(intent.getData());
            if (item != null) {
                onDataChanged(new DataEventBuffer(Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item))));
            }
        } else if (intent != null && intent.hasExtra(DataLayer.EXTRA_PATH)) {
            onMessageReceived(new MessageEvent(intent.getStringExtra(DataLayer.EXTRA_PATH), intent.getByteArrayExtra(DataLayer.EXTRA_DATA)));
        }
        return START_NOT_STICKY;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onPeerConnected(Node peer) {
    }
}
