/*
 * Completion step for the StoreSectionSyncTask started by RemoteSyncService.syncWatchfaces. It
 * frees the watchfacesSyncTask slot under the class lock and broadcasts the outcome tagged
 * "AllWatchfaces" plus any caller tag. Unlike the other sync tasks here, it neither calls the
 * parent's onPostExecute nor stops the service.
 */
package com.ralvevan.facerrel.sync;

import android.content.Context;
import android.content.Intent;

import com.ralvevan.facerrel.sync.store.StoreSectionSyncTask;

import java.util.ArrayList;

class WatchfaceSyncTask extends StoreSectionSyncTask{

    final RemoteSyncService service;
    final String updateTag;

    WatchfaceSyncTask(final RemoteSyncService service, final Context context, final String updateTag) {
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

        synchronized (RemoteSyncService.class) {
            RemoteSyncService.watchfacesSyncTask = null;
        }

        // Fire broadcast
        Intent i = new Intent("com.littlelabs.facer.ParseSyncComplete");
        final ArrayList<String> updates = new ArrayList<String>();
        updates.add("AllWatchfaces");

        if ((updateTag != null) && (!"".equals(updateTag))) {
            updates.add(updateTag);
        }

        i.putExtra("UpdatedTagsExtra", updates);

        // A null result sends no WasUpdateSuccessful extra.
        if (result != null) {
            i.putExtra("WasUpdateSuccessful", result);
        }

        service.sendBroadcast(i);
    }

}
