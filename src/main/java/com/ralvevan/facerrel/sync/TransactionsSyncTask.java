/*
 * Completion step for the SyncPricesTask started by RemoteSyncService.syncTransactions. After the
 * parent's onPostExecute, it frees the transactionsSyncTask slot, broadcasts the result tagged
 * "AllTransactions" plus any caller tag, and stops the service. The store command starts one of
 * these alongside a store sync, so one store request can produce two broadcasts.
 */
package com.ralvevan.facerrel.sync;

import android.content.Context;
import android.content.Intent;

import com.ralvevan.facerrel.sync.task.SyncPricesTask;

import java.util.ArrayList;

class TransactionsSyncTask extends SyncPricesTask {

    final RemoteSyncService service;
    final String updateTag;

    TransactionsSyncTask(final RemoteSyncService service, final Context context, final String updateTag) {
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
            // Without this, every later syncTransactions call would see a busy slot and start
            // nothing.
            RemoteSyncService.transactionsSyncTask = null;
        }

        // Fire broadcast
        Intent i = new Intent("com.littlelabs.facer.ParseSyncComplete");

        final ArrayList<String> updates = new ArrayList<String>();
        updates.add("AllTransactions");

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
