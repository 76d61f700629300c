/*
 * Fetches metadata for the watchface ID of a deploy push and, once the fetch returns, starts a
 * local cache sync for that same ID and passes the first fetched watchface to
 * WatchfaceSyncListener with the origin "GCM Intent".
 */
package com.ralvevan.facerrel.sync.gcm;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvevan.facerrel.lib.core.services.util.SyncRequestOptions;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.sync.local.export.WatchfaceCache;
import com.ralvevan.facerrel.sync.task.FetchMetadataTask;
import com.ralvevan.facerrel.ui.listeners.WatchfaceSyncListener;

import java.util.List;

class WatchfaceSyncTask extends FetchMetadataTask {

    final PushDataHandler owner;
    final Context context;
    final String watchfaceId;

    WatchfaceSyncTask(PushDataHandler owner, boolean animate, Context context, String watchfaceId) {
        super(animate);
        this.owner = owner;
        this.context = context;
        this.watchfaceId = watchfaceId;
    }

    @Override
    protected void onPostExecute(List<ParseWatchface> watchfaces) {
        // Forwards the fetch result to syncWatchface, which does the work.
        syncWatchface(watchfaces);
    }

    protected void syncWatchface(List<ParseWatchface> watchfaces) {

        // The superclass's post-processing runs first, even when the list is null or empty.
        super.onPostExecute(watchfaces);

        // A null or empty result does nothing more. Only the first entry is used and any others
        // are ignored.
        if (watchfaces != null && watchfaces.size() > 0) {

            ParseWatchface watchface = watchfaces.get(0);

            //Sync the watchface locally, then hand the fetched watchface to the sync listener...
            SyncRequestOptions opts = new SyncRequestOptions();
            opts.setShowSyncDialog(true);
            opts.setVibrateOnCompletion(true);
            // The cache task is keyed by the ID from the push, not by the fetched watchface's own
            // ID.
            AsyncTask<String, ?, ?> task = WatchfaceCache.create(context, false, opts);
            task.execute(new String[]{this.watchfaceId});

            WatchfaceSyncListener.syncWatchface(context, watchface, "GCM Intent");
            android.util.Log.e(PushDataHandler.class.getSimpleName(), "Attempted to sync face [" + this.watchfaceId + "]");
        }
    }
}
