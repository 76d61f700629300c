/*
 * Completion step for the PinWatchfacesTask started by RemoteSyncService.syncWatchfacesById. After
 * the parent's onPostExecute, it broadcasts the sync-complete intent with only the caller's tag,
 * the requested ids and the result, then stops the service. No static slot is cleared, since none
 * guards this task.
 */
package com.ralvevan.facerrel.sync;

import android.content.Context;
import android.content.Intent;

import com.ralvevan.facerrel.sync.task.PinWatchfacesTask;

import java.util.ArrayList;

class WatchfacesByIdSyncTask extends PinWatchfacesTask {

    final RemoteSyncService service;
    final String updateTag;
    final String[] watchfaceIds;

    WatchfacesByIdSyncTask(final RemoteSyncService service, final Context context,
                           final String updateTag, final String[] watchfaceIds) {
        super(context);
        this.service = service;
        this.updateTag = updateTag;
        this.watchfaceIds = watchfaceIds;
    }

    @Override
    protected void onPostExecute(Boolean returnStatus) {

        Boolean result = (Boolean) returnStatus;

        broadcastResult(result);
    }

    protected void broadcastResult(Boolean result) {

        super.onPostExecute(result);

        // Fire broadcast
        Intent i = new Intent("com.littlelabs.facer.ParseSyncComplete");
        // No fixed tag is added, so a null or empty update tag sends an empty list.
        final ArrayList<String> updates = new ArrayList<String>();

        if ((updateTag != null) && (!"".equals(updateTag))) {
            updates.add(updateTag);
        }

        i.putExtra("UpdatedTagsExtra", updates);

        // Echoing the ids lets receivers see which faces this broadcast covers.
        if ((watchfaceIds != null) && (watchfaceIds.length > 0)) {
            i.putExtra("WatchfaceIDs", watchfaceIds);
        }

        if (result != null) {
            i.putExtra("WasUpdateSuccessful", result);
        }

        service.sendBroadcast(i);
        service.stopSelf();
    }
}
