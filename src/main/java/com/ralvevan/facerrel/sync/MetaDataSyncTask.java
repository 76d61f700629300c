/*
 * Completion step for the FetchAllWatchfacesTask started by RemoteSyncService.syncMetaData. After
 * the parent's onPostExecute, it frees the static metaDataSyncTask slot, broadcasts the
 * sync-complete intent tagged "AllWatchfaces" plus the caller's tag, and stops the service.
 */
package com.ralvevan.facerrel.sync;

import android.content.Context;
import android.content.Intent;

import com.ralvevan.facerrel.sync.task.FetchAllWatchfacesTask;

import java.util.ArrayList;

/**
 * Runs the watchface fetch and broadcasts the result.
 */
class MetaDataSyncTask extends FetchAllWatchfacesTask {

    final RemoteSyncService service;
    final String updateTag;

    MetaDataSyncTask(final RemoteSyncService service, final Context context, final String updateTag) {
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

        synchronized (RemoteSyncService.class) {
            // Clearing the slot under the class lock lets the next syncMetaData call start a new
            // task instead of being turned away.
            RemoteSyncService.metaDataSyncTask = null;
        }

        // Fire broadcast
        Intent i = new Intent("com.littlelabs.facer.ParseSyncComplete");

        final ArrayList<String> updates = new ArrayList<String>();
        updates.add("AllWatchfaces");

        if ((updateTag != null) && (!"".equals(updateTag))) {
            updates.add(updateTag);
        }

        i.putExtra("UpdatedTagsExtra", updates);

        // A null result leaves the WasUpdateSuccessful extra out rather than sending false.
        if (result != null) {
            i.putExtra("WasUpdateSuccessful", result);
        }

        service.sendBroadcast(i);
        service.stopSelf();
    }

}
