/*
 * Completion step for the SyncMyWatchfacesTask started by RemoteSyncService.syncWatchbox. It runs
 * the parent's onPostExecute, frees the static watchboxSyncTask slot so a later request can start
 * a new sync, and records the time of a successful run. It then broadcasts the result tagged
 * "MyWatchfaces" and stops the service.
 */
package com.ralvevan.facerrel.sync;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.sync.task.SyncMyWatchfacesTask;

import java.util.ArrayList;

class MyWatchfacesSyncTask extends SyncMyWatchfacesTask {

    final RemoteSyncService service;
    final String updateTag;

    MyWatchfacesSyncTask(final RemoteSyncService service, final Context context, final String updateTag) {
        super(context);
        this.service = service;
        this.updateTag = updateTag;
    }

    @Override
    protected void onPostExecute(Boolean returnStatus) {

        Boolean result = (Boolean) returnStatus;

        broadcastResult(result);
    }

    protected void broadcastResult(Boolean result) {

        super.onPostExecute(result);

        synchronized (RemoteSyncService.class) {
            RemoteSyncService.watchboxSyncTask = null;
        }

        // Only a non-null TRUE result updates the timestamp that syncWatchbox later reads; failed
        // or null runs keep the previous time.
        if ((result != null) && result) {
            // Persist the time of the last successful sync
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
            long lastSyncTime = System.currentTimeMillis();
            prefs.edit()
                    .putLong(service.getString(R.string.prefs_last_watchbox_sync_time), lastSyncTime)
                    .apply();
        }

        // Fire broadcast
        Intent i = new Intent("com.littlelabs.facer.ParseSyncComplete");
        final ArrayList<String> updates = new ArrayList<String>();
        updates.add("MyWatchfaces");

        // For example, tag "home" yields ["MyWatchfaces", "home"], while a null or empty tag
        // yields just ["MyWatchfaces"].
        if ((updateTag != null) && (!"".equals(updateTag))) {
            updates.add(updateTag);
        }

        i.putExtra("UpdatedTagsExtra", updates);

        if (result != null) {
            i.putExtra("WasUpdateSuccessful", result);
        }

        service.sendBroadcast(i);

        service.stopSelf();
    }

}
