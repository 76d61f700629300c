/*
 * Reads the "com.parse.Data" string extra of a push intent, parses it as JSON and dispatches on
 * its "action" value to one of three handlers: watchface deploy, collection shuffle or
 * notification display. Each handler checks "payload_type" against the value it expects and
 * reports true once it has launched its work or posted a notification. Every other case ends in
 * false, which GCMReceiver uses to fall back to Parse's default notification. A deploy starts a
 * WatchfaceSyncTask, a shuffle starts a task built by FallbackLoaderFactory, and a notification is
 * passed to NotificationHelper.showNotification.
 */
package com.ralvevan.facerrel.sync.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ralvevan.facerrel.lib.core.services.util.SyncRequestOptions;
import com.ralvevan.facerrel.sync.gcm.notification.NotificationHelper;
import com.ralvevan.facerrel.sync.local.cycler.task.FallbackLoaderFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class designed to handle push event packets received from the backend.
 */
public class PushDataHandler {

    /**
     * Gives false for a null argument, a missing or unparseable extra, an unknown action, or a
     * known action missing "payload" or "payload_type". Because JSONException is caught here,
     * failures inside the handlers also end as false.
     */
    public boolean handlePushIntent(Context context, Intent incomingIntent) {

        if (context != null && incomingIntent != null) {

            //Obtain a given push's deploy configuration data (as conveyed to the GCM/Parse
            //lib as the value of key "com.parse.Data") and log it...
            String payloadString = null;
            // If the extra is absent, payloadString stays null and the check below skips parsing,
            // so the method returns false.
            if (incomingIntent.hasExtra("com.parse.Data")) {
                payloadString = incomingIntent.getStringExtra("com.parse.Data");
                android.util.Log.e(PushDataHandler.class.getSimpleName(), "GCM Intent Data: [" + (payloadString != null ? payloadString : "null") + "]");
            }

            try {
                if (payloadString != null) {
                    JSONObject jsonPayload = new JSONObject(payloadString);
                    if (jsonPayload.has("action")) {
                        final String action = jsonPayload.getString("action");

                        //...handle individual actions...
                        if ("watchfaceDeploy".equals(action) && jsonPayload.has("payload") && jsonPayload.has("payload_type")) {
                            // Returns the handler's result directly, so a deploy whose
                            // payload_type is not "watchfaceID" yields false without trying the
                            // other branches.
                            return handleWatchfaceDeploy(context, jsonPayload);
                        }

                        //...collection shuffle...
                        else if ("collectionShuffle".equals(action) && jsonPayload.has("payload") && jsonPayload.has("payload_type")) {
                            return handleCollectionShuffle(context, jsonPayload);
                        }

                        //...or notification push.
                        else if ("notification".equals(action) && jsonPayload.has("payload") && jsonPayload.has("payload_type")) {
                            return handleNotificationPush(context, jsonPayload);
                        }
                    }
                }

            } catch (JSONException e) {
                // Falls through to the final return false, so the caller still shows the push in
                // its default way.
                android.util.Log.w(PushDataHandler.class.getSimpleName(), "Encountered a JSONException while attempting to parse GCM data; aborting.", e);
            }
        }

        return false;
    }

    protected boolean handleWatchfaceDeploy(Context context, JSONObject jsonPayload) throws JSONException {

        // payload_type must equal "watchfaceID" exactly, with no trimming, unlike the notification
        // handler.
        if (context != null && jsonPayload != null && jsonPayload.has("payload") && jsonPayload.has("payload_type") && "watchfaceID".equals(jsonPayload.getString("payload_type"))) {

            //Get the watchfaceID provided in the push...
            final String watchfaceID = jsonPayload.getString("payload");
            android.util.Log.w(PushDataHandler.class.getSimpleName(), "Handling GCM Watchface Deploy action with watchfaceID payload [" + watchfaceID + "]");

            if (watchfaceID != null) {
                //Fetch and sync the watchface...
                WatchfaceSyncTask task = new WatchfaceSyncTask(this, true, context, watchfaceID);
                // The sync runs asynchronously, so true means only that the task was started, not
                // that the sync succeeded.
                task.execute(new String[]{
                        watchfaceID
                });
                return true;
            }
        }

        return false;
    }

    protected boolean handleCollectionShuffle(Context context, JSONObject jsonPayload) throws JSONException {

        // As with deploys, payload_type must equal "collectionID" exactly or the method returns
        // false.
        if (context != null && jsonPayload != null && jsonPayload.has("payload") && jsonPayload.has("payload_type") && "collectionID".equals(jsonPayload.getString("payload_type"))) {

            //Get the collectionID provided in the push...
            String collectionID = jsonPayload.getString("payload");
            android.util.Log.w(PushDataHandler.class.getSimpleName(), "Handling GCM Collection Shuffle action with collectionID payload [" + collectionID + "]");

            if (collectionID != null) {
                //Shuffle the collection...
                SyncRequestOptions opts = new SyncRequestOptions();
                // The shuffle runs silently, with no dialog or vibration, whereas a deploy turns
                // both on in WatchfaceSyncTask.
                opts.setShowSyncDialog(false);
                opts.setVibrateOnCompletion(false);
                FallbackLoaderFactory fallbackLoaderFactory = new FallbackLoaderFactory();
                fallbackLoaderFactory.setContext(context);
                fallbackLoaderFactory.setCallback(opts);
                AsyncTask<String, ?, ?> task = fallbackLoaderFactory.createTask();
                task.execute(new String[]{collectionID});

                android.util.Log.e(PushDataHandler.class.getSimpleName(), "Attempted to shuffle collection [" + collectionID + "]");
                // True is reported as soon as the task is launched, whatever its later outcome.
                return true;
            }
        }

        return false;
    }

    protected boolean handleNotificationPush(Context context, JSONObject jsonPayload) throws JSONException {

        if (context != null && jsonPayload != null && jsonPayload.has("payload") && jsonPayload.has("payload_type")) {
            //Get the payload type; the payload itself should be a JSON object encoded as a string...
            String payloadType = jsonPayload.getString("payload_type").trim();
            // payload_type was trimmed, so " notification " also matches here. The result of
            // showNotification is returned as is; false (for example when notifications are
            // disabled or the title is missing) lets the caller fall back.
            if ("notification".equals(payloadType)) {
                //Let our notification helper handle putting out the notification...
                return NotificationHelper.showNotification(context, jsonPayload.getString("payload"));
            }
        }

        return false;
    }
}
