/*
 * Syncs one watchface by sending two things in order: a sync-request string message built from the
 * options builder, then a data item holding the watchface bytes as an Asset keyed by the watchface
 * name. Both steps run as nested operations on the calling thread. The returned value comes only
 * from the data send, and any exception from either step propagates out of doWork.
 */
package com.ralvevan.facerrel.lib.sync.operations.ops;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.ralvevan.facerrel.lib.storage.NamedBytes;
import com.ralvevan.facerrel.lib.sync.local.util.WatchfaceSyncOptionsBuilder;
import com.ralvevan.facerrel.lib.sync.operations.ContextBoundOperation;
import com.ralvevan.facerrel.lib.sync.operations.listener.OperationOnCompleteListener;
import com.ralvevan.facerrel.lib.sync.operations.listener.OperationOnStartListener;

import org.json.JSONObject;

/**
 * An Operation used for sending WatchfaceDataSync commands to connected Wear devices as well
 * as the raw data for the watchface data being sync'ed.
 */
public class WatchfaceDataSyncOperation extends ContextBoundOperation<NamedBytes, Boolean> {

    /*
    Instance variables:
     */
    private final WatchfaceSyncOptionsBuilder optionsBuilder;

    /*
    Constructor definition:
     */
    public WatchfaceDataSyncOperation(@NonNull final Context context, final WatchfaceSyncOptionsBuilder builder) {
        // Builds the operation with no start or complete listeners.
        this(context, builder, null, null);
    }

    public WatchfaceDataSyncOperation(@NonNull final Context context, final WatchfaceSyncOptionsBuilder builder, OperationOnStartListener<NamedBytes> onStartListener, OperationOnCompleteListener<NamedBytes, Boolean> onCompleteListener) {
        super(context, onStartListener, onCompleteListener);
        this.optionsBuilder = builder;
    }

    /*
    Base Operation implementation:
     */

    @Override
    protected Boolean doWork(NamedBytes watchfaceRaw) throws Exception {
        boolean result = false;

        // A null input, a null name, or null or empty bytes all skip both sends and return false.
        if (watchfaceRaw != null) {
            // Extract data from input
            String watchfaceID =  watchfaceRaw.getName();
            byte[] rawInput = watchfaceRaw.getBytes();

            // Validate input before proceeding
            if (watchfaceID != null && rawInput != null && rawInput.length > 0) {
                // Build the sync options
                JSONObject options = null;

                // Without a builder the options stay null, and an empty string is sent below in
                // their place.
                if (this.optionsBuilder != null) {
                    options = this.optionsBuilder.build();
                }

                // Send the sync options build for this sync task to phone/watch Node(s)
                SendStringMessageOperation syncRequestTaskOperation = new SendStringMessageOperation(this.getContext(), "/facer/WATCHFACE_SYNC_REQUEST");
                // The Boolean this returns is not used, so a failed request message does not stop
                // the data sync.
                syncRequestTaskOperation.execute(options != null ? options.toString() : "");

                Log.d(WatchfaceDataSyncOperation.class.getSimpleName(), "Starting watchface sync.");

                // Execute the sync task
                DataMap payload = new DataMap();
                Asset rawAsset = Asset.createFromBytes(rawInput);
                // The watchface name is the DataMap key, so the receiver can look the Asset up by
                // that ID.
                payload.putAsset(watchfaceID, rawAsset);

                Log.d(WatchfaceDataSyncOperation.class.getSimpleName(), "Added watchfaceData with length [" + rawInput.length +
                                                                       "] for watchface [" + watchfaceID + "] to payload.");

                SendDataOperation sendDataOperation = new SendDataOperation(this.getContext(), "/facer/WATCHFACE_SYNC");

                // SendDataOperation replaces any earlier item at this path before it puts the new
                // one.
                result = sendDataOperation.execute(payload);

                Log.d(WatchfaceDataSyncOperation.class.getSimpleName(), "Watchface sync was ["+(result ? "successful" : "unsuccessful")+"].");

            }
        }

        // True only when the data item put reported success.
        return result;
    }

}
