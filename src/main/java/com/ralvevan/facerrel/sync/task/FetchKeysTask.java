/*
 * Fetches secret keys from the backend through LockHelper on a background thread and passes them
 * to the LockManager singleton for caching. When the fetch returns a list and notification was
 * enabled before execution, it also sends an "actionParseKeysFetched" broadcast. A null result
 * skips both the caching and the broadcast.
 */
package com.ralvevan.facerrel.sync.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ralvevan.facerrel.model.lock2.ParseSecretKey;
import com.ralvevan.facerrel.utils.lock.LockHelper;
import com.ralvevan.facerrel.utils.lock.LockManager;

import java.util.List;

/**
 * A Task to query the Parse Backend for a list of Secret Keys and cache them
 */
public class FetchKeysTask extends AsyncTask<Void, Void, Void> {

    private boolean notifyOnComplete = false;
    private Context context;
    private LockManager keyCache;

    public FetchKeysTask(Context context) {
        super();
        this.context = context;
        this.keyCache = LockManager.getInstance(this.context);
    }

    /**
     * Setter to notify listeners when the task is complete
     */
    public void setNotifyOnComplete(boolean notify) {
        // Read on the background thread, so it must be set before execute() to take effect.
        this.notifyOnComplete = notify;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return this.fetchKeys(params);
    }

    protected Void fetchKeys(Void... params) {

        //Get secret keys from the backend
        List<ParseSecretKey> secret_keys = LockHelper.fetchKeys();

        //Check if new keys were fetched
        if (secret_keys != null) {
            this.keyCache.cacheKeys(secret_keys);

            //Send a broadcast to any listeners if instructed to do so
            if (this.notifyOnComplete) {
                Intent intent = new Intent("actionParseKeysFetched");
                // This uses Context.sendBroadcast rather than LocalBroadcastManager, so receivers
                // must be registered through a Context.
                this.context.sendBroadcast(intent);
            }
        }

        return null;
    }
}
