package com.ralvevan.facerrel.lib.sync.local.util;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.wearable.DataMap;
import com.ralvevan.facerrel.lib.sync.operations.ops.SendDataMapMessageOperation;

import java.util.UUID;

/**
 * A service to handle the actual sending of crash events received via Intent.
 */
public class CrashService extends IntentService {

    // The CrashAction to listen for.
    public static final String ACTION_CRASH = "com.ralvevan.facerrel.CrashAction";
    /**
     * Key of the Bundle holding a DataMap, as produced by UncaughtExceptionDataMapBuilder.
     */
    public static final String EXTRA_DATA_BUNDLE = "DataBundleExtra";

    public static final String EXTRA_LAST_SYNCED_WATCHFACE = "lastSyncedWatchface";
    public static final String EXTRA_LAST_VIEWED_WATCHFACE = "lastViewedWatchface";
    public static final String EXTRA_WATCHFACES_ON_DEVICE = "watchfacesOnDevice";

    // A UUID to identify the IntentService.
    public static final String SERVICE_ID = UUID.randomUUID().toString();

    /**
     * Default constructor.
     */
    public CrashService() {
        // A random name is created once per process; it only labels the worker thread.
        super(SERVICE_ID);
    }

    /**
     * Runs on the IntentService worker thread, so the blocking send is allowed here.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // Extract the data from ACTION_CRASH intents.
        if (ACTION_CRASH.equals(intent.getAction())) {

            // Break early if there is no supplied data.
            if (!intent.hasExtra(EXTRA_DATA_BUNDLE)) {
                // Intents without a data bundle are logged and dropped; they are not retried.
                Log.e(CrashService.class.getSimpleName(), "ACTION_CRASH intent had no data; aborting.");
            } else {

                // Convert the data Bundle to a DataMap.
                Bundle dataBundle = intent.getBundleExtra(EXTRA_DATA_BUNDLE);
                // The DataMap is rebuilt from the Bundle taken from the intent.
                DataMap data = DataMap.fromBundle(dataBundle);

                // Quit early if the Bundle could not be converted.
                if (data != null) {

                    // Send the exception data.
                    boolean wasSuccessful = false;
                    // The operation is executed synchronously rather than through a task, because
                    // the service thread already sits off the main thread.
                    SendDataMapMessageOperation sendOp = new SendDataMapMessageOperation(this, "/facer/UNCAUGHT_EXCEPTION");
                    try {
                        wasSuccessful = sendOp.execute(data);
                    } catch(Exception e) {
                        // Exceptions are swallowed so that reporting one crash cannot raise
                        // another.
                        Log.e(CrashService.class.getSimpleName(), "Failed to send crash report due to Exception; aborting.", e);
                        return;
                    }

                    // Log the send event.
                    Log.e(CrashService.class.getSimpleName(), "[" + (wasSuccessful ? "Successfully" : "Unsuccessfully") + "] reported an uncaught exception.");
                }
            }
        }
    }
}
