package com.ralvevan.facerrel.lib.pipeline.wearable;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;

import org.json.JSONObject;

import com.ralvevan.facerrel.lib.storage.NamedBytes;
import com.ralvevan.facerrel.lib.core.services.util.SyncRequestOptions;
import com.ralvevan.facerrel.lib.core.pipeline.ContextTask;
import com.ralvevan.facerrel.lib.pipeline.callback.ResultCallback2;
import com.ralvevan.facerrel.lib.pipeline.callback.ValueCallback;

/**
 * Sends a watchface to the wearable in two steps: a request message, then the bytes as a data
 * asset.
 */
public class WatchfaceSyncOperation extends ContextTask<NamedBytes,Boolean> {

    private final SyncRequestOptions data;

    /**
     * {@inheritDoc}
     */
    @Override
    protected Boolean compute(NamedBytes input) {
        return syncWatchface(input);
    }

    /**
     * Constructor that accepts a Context and the data to send with the sync request.
     *
     * @param context
     *      Application context. Required.
     * @param data
     *      Data to send when syncing this watchface.
     */
    public WatchfaceSyncOperation(Context context, SyncRequestOptions data) {
        this(context, data, null, null);
    }

    /**
     * Constructor that accepts a Context, the data to send with the sync request
     * and optional notification callbacks.
     *
     * @param context
     *      Application context. Required.
     * @param data
     *      Data to send when syncing this watchface.
     */
    public WatchfaceSyncOperation(Context context,
                                  SyncRequestOptions data,
                                  ValueCallback<NamedBytes> next,
                                  ResultCallback2<NamedBytes,Boolean> doneDe) {
        super(context, next, doneDe);

        // Set the data to send provided by the callee
        this.data = data;
    }

    /**
     * Sends a sync request message followed by the watchface data.
     *
     * @return Whether the watchface data was sent.
     */
    protected Boolean syncWatchface(NamedBytes input) {
        Boolean result = false;

        if (input != null) {
            final String id = input.getName();
            final byte[] watchfaceData = input.getBytes();

            // A null id, null bytes or an empty byte array skips both steps and returns false.
            if (id != null && watchfaceData != null && watchfaceData.length > 0) {
                // Build the sync request data, if any
                final JSONObject json = (data != null ? data.toJson() : null);

                // Notify the Wear device that a sync is starting, then send the watchface data
                new StringMessageOperation(getContext(), "/facer/WATCHFACE_SYNC_REQUEST").process((json != null ? json.toString() : ""));

                Log.d(WatchfaceSyncOperation.class.getSimpleName(), "Starting watchface sync.");
                DataMap dataMap = new DataMap();

                // Attach the watchfaceData data to the datamap
                dataMap.putAsset(id, Asset.createFromBytes(watchfaceData));
                Log.d(WatchfaceSyncOperation.class.getSimpleName(), "Added watchfaceData with length [" + watchfaceData.length + "] for watchface [" + id + "] to payload.");

                // Only this data sync decides the returned result.
                boolean syncResult = new DataMapSyncTask(getContext(), "/facer/WATCHFACE_SYNC").process(dataMap);
                Log.d(WatchfaceSyncOperation.class.getSimpleName(), "Watchface sync was [" + (syncResult ? "successful" : "unsuccessful") + "].");

                // Cache the result
                result = syncResult;
            }
        }

        return result;
    }

}
