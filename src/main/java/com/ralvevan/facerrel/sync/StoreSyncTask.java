/*
 * Completion step for the store sync started by RemoteSyncService.syncStore. After the parent's
 * onPostExecute, it records the time of a successful sync and frees the storeSyncTask slot. It
 * then broadcasts the result tagged with the store section, collection and bundle lists plus any
 * caller tag, and stops the service.
 */
package com.ralvevan.facerrel.sync;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralvevan.facerrel.R;

import java.util.ArrayList;

class StoreSyncTask extends com.ralvevan.facerrel.sync.store.StoreSyncTask {

    final RemoteSyncService service;
    final String updateTag;

    StoreSyncTask(final RemoteSyncService service, final Context context, final String updateTag) {
        super(context);
        this.service = service;
        this.updateTag = updateTag;
    }

    @Override
    protected void onPostExecute(Boolean returnStatus) {

        Boolean result = (Boolean) returnStatus;

        broadcastResult(result);
    }

    protected void broadcastResult(Boolean result)
    {
        super.onPostExecute(result);

        // The timestamp is written before the slot is cleared, and apply updates the in-memory
        // preferences at once. So a syncStore call that then finds the slot empty already measures
        // its 15-minute interval from this run.
        if ((result != null) && result) {
            // Persist the time of the last successful sync
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
            long lastSyncTime = System.currentTimeMillis();
            prefs.edit()
                    .putLong(service.getString(R.string.prefs_last_store_sync_time), lastSyncTime)
                    .apply();
        }

        synchronized (RemoteSyncService.class) {
            RemoteSyncService.storeSyncTask = null;
        }

        // Fire broadcast
        Intent i = new Intent("com.littlelabs.facer.ParseSyncComplete");

        // Three fixed tags come first, then the caller's tag when non-empty; tag "home" gives four
        // entries.
        final ArrayList<String> updates = new ArrayList<String>();
        updates.add("AllStoreSections");
        updates.add("AllCollections");
        updates.add("AllBundles");

        if ((updateTag != null) && (!"".equals(updateTag))) {
            updates.add(updateTag);
        }

        i.putExtra("UpdatedTagsExtra", updates);

        i.putExtra("WasUpdateSuccessful", result);

        service.sendBroadcast(i);
        service.stopSelf();
    }

}
