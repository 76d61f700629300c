package com.ralvevan.facerrel.lib.sync.local.util;

import android.util.Log;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON options sent with a watchface sync request; both flags default to false.
 */
public class WatchfaceSyncOptionsBuilder {
    public static final String REQUEST_ID = "requestID";
    public static final String SHOULD_SHOW_SYNC_DIALOG = "shouldShowSyncDialog";
    public static final String SHOULD_VIBRATE_ON_COMPLETION = "shouldVibrateOnCompletion";

    private boolean shouldShowSyncDialog = false;
    private boolean shouldVibrateOnCompletion = false;

    public WatchfaceSyncOptionsBuilder shouldShowSyncDialog(boolean shouldShowSyncDialog) {
        this.shouldShowSyncDialog = shouldShowSyncDialog;
        return this;
    }

    public WatchfaceSyncOptionsBuilder shouldVibrateOnCompletion(boolean shouldVibrateOnCompletion) {
        this.shouldVibrateOnCompletion = shouldVibrateOnCompletion;
        return this;
    }

    public JSONObject build() {
        JSONObject requestOptions = null;
        try {
            requestOptions = new JSONObject();

            /**
             * Generate an arbitrary ID as a String and add it as an element
             * in the JSONObject with key 'requestID'.
             */
            requestOptions.put(REQUEST_ID, UUID.randomUUID().toString());

            // Write in the value that defines whether the sync dialog is shown.
            requestOptions.put(SHOULD_SHOW_SYNC_DIALOG, shouldShowSyncDialog);

            // Write in the value that defines the Watchface's vibration behavior.
            requestOptions.put(SHOULD_VIBRATE_ON_COMPLETION, shouldVibrateOnCompletion);


        } catch (JSONException e) {
            // JSONObject.put only throws for a null key or a non-finite number, which these fixed
            // keys and booleans cannot produce.
            Log.w(WatchfaceSyncOptionsBuilder.class.getSimpleName(), "Unable to construct WatchfaceSyncRequestOptions due to exception; aborting.", e);
            // Callers must still handle null, since a failure leaves nothing to return.
            requestOptions = null;
        }

        return requestOptions;
    }
}
