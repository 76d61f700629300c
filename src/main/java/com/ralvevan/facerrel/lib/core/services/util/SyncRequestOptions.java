/*
 * Collects two sync flags with chainable setters and renders them as JSON with a request
 * identifier.
 */
package com.ralvevan.facerrel.lib.core.services.util;

import android.util.Log;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncRequestOptions {

    /**
     * Both flags default to false when not set.
     */
    private boolean showSyncDialog = false;
    private boolean vibrateOnCompletion = false;

    public SyncRequestOptions setShowSyncDialog(boolean showSyncDialog) {
        this.showSyncDialog = showSyncDialog;
        return this;
    }

    public SyncRequestOptions setVibrateOnCompletion(boolean vibrateOnCompletion) {
        this.vibrateOnCompletion = vibrateOnCompletion;
        return this;
    }

    public JSONObject toJson() {

        JSONObject json = null;

        try {
            json = new JSONObject();
            // A new random UUID is made on every call, so two toJson calls on the same options
            // give different request IDs.
            json.put("requestID", UUID.randomUUID().toString());
            json.put("shouldShowSyncDialog", showSyncDialog);
            json.put("shouldVibrateOnCompletion", vibrateOnCompletion);
        } catch (JSONException e) {
            // Failure gives null rather than a partial object.
            Log.w(SyncRequestOptions.class.getSimpleName(), "Unable to construct WatchfaceSyncRequestOptions due to exception; aborting.", e);
            json = null;
        }
        return json;
    }

}
