package com.ralvevan.facerrel.lib.sync.local;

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
 * Listener service that can be extended to listen for wearable data and message events.
 */
public class WearableSyncService extends WearableListenerService {

    /**
     * API items
     */
    private GoogleApiClient apiClient = null;

    /**
     * @see WearableListenerService
     */
    @Override
    public synchronized void onCreate() {
        //Call super
        super.onCreate();
        //Create client
        apiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
        // connect is asynchronous; the client may still be connecting when the first events
        // arrive.
        apiClient.connect();
        //Log completion
        Log.d(this.getClass().getSimpleName(), "onCreate() Called!");
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        // Disconnects after super.onDestroy; apiClient is set only in onCreate, so this assumes
        // onCreate ran first.
        apiClient.disconnect();
        Log.d(this.getClass().getSimpleName(), "onDestroy() Called!");
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
        // Logged at error level on every data change even though nothing has failed.
        Log.e(this.getClass().getSimpleName(), "::: ON DATA CHANGED :::");
        for (DataEvent event : dataEvents) {
            // Deleted items are skipped, so subclasses never see removals.
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                //Capture path from URI
                String path = event.getDataItem().getUri().getPath();
                //Read data map
                DataMap dataMap = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
                //Handle the data event
                handleDataEvent(path, dataMap);
            }
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Path and payload are passed through unchanged; the payload may be null or empty, and
        // handlers check for that.
        super.onMessageReceived(messageEvent);
        //Parse out path
        String path = messageEvent.getPath();
        //Extract payload
        byte[] messageData = messageEvent.getData();
        //handle hook here
        handleMessageEvent(path, messageData);
    }

    /**
     * Hook for derived classes to handle the event as they see fit.
     * <p>
     * Default implementation is No-Op
     *
     * @param path     of the event
     * @param dataMap accompanying the event
     */
    protected void handleDataEvent(String path, DataMap dataMap) {
        //No-op
    }

    /**
     * Hook for derived classes to handle the message as they see fit (no matter what connection state the service may be).
     * <p>
     * Default implementation is No-Op
     *
     * @param path     of the message
     * @param messageData of the message
     */
    protected void handleMessageEvent(String path, byte[] messageData) {
        //No-op
    }
}
