package com.ralvevan.facerrel.sync;

import android.content.Context;
import android.content.Intent;

import com.ralvevan.facerrel.sync.task.FetchKeysTask;

import java.util.ArrayList;

class KeysSyncTask extends FetchKeysTask {

    final RemoteSyncService service;
    final String updateTag;

    KeysSyncTask(final RemoteSyncService service, final Context context, final String updateTag) {
        super(context);
        this.service = service;
        this.updateTag = updateTag;
    }

    @Override
    protected void onPostExecute(Void result) {

        synchronized (RemoteSyncService.class) {
            RemoteSyncService.keysSyncTask = null;
        }

        // Fire broadcast
        Intent i = new Intent("com.littlelabs.facer.ParseSyncComplete");
        final ArrayList<String> updates = new ArrayList<String>();

        if ((updateTag != null) && (!"".equals(updateTag))) {
            updates.add(updateTag);
        }

        i.putExtra("UpdatedTagsExtra", updates);

        service.sendBroadcast(i);
        service.stopSelf();
    }
}
