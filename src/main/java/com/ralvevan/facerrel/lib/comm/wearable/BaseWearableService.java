package com.ralvevan.facerrel.lib.comm.wearable;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

/**
 * Keeps one GoogleApiClient connection for the service's lifetime and forwards events to
 * overridable dispatch hooks.
 */
public class BaseWearableService extends WearableListenerService {

    /**
     * Internal properties:
     */
    private GoogleApiClient client = null;

    @Override
    public synchronized void onCreate() {
        // The super call must come first so the service is fully set up before the client is built
        // from it.
        super.onCreate();

        // Create the api client.
        client = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        // Connection happens asynchronously; this does not wait for it to finish.
        client.connect();

        // Debug logging:
        Log.d(getClass().getSimpleName(), "onCreate() Called!");
    }

    @Override
    public synchronized void onDestroy() {
        // The client can only be null here if onCreate never ran, in which case disconnect would
        // throw.
        super.onDestroy();

        // Disconnect the api client.
        client.disconnect();

        // Debug logging:
        Log.d(getClass().getSimpleName(), "onDestroy() Called!");
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        // Call super method.
        super.onDataChanged(dataEvents);

        // Run through all data changed entries and dispatch changes to existing layers.
        Log.e(getClass().getSimpleName(), "::: ON DATA CHANGED :::");
        for (DataEvent event : dataEvents) {
            // Deleted items are skipped, so subclasses never see removals.
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                dispatchData(event.getDataItem().getUri().getPath(), DataMapItem.fromDataItem(event.getDataItem()).getDataMap());
            }
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Call super method.
        super.onMessageReceived(messageEvent);

        // Run through all message received entries and dispatch changes to existing layers.
        dispatchMessage(messageEvent.getPath(), messageEvent.getData());
    }

    /**
     * No-op hooks; subclasses override them to route by path.
     */
    protected void dispatchData(String path, DataMap itemMap) {
    }

    protected void dispatchMessage(String path, byte[] msgBytes) {
    }

}
