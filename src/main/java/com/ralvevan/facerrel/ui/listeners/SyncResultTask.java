/*
 * Fetches watchface metadata through the parent task, then tells each returned watchface to sync
 * itself. A null or empty result skips the syncing.
 */
package com.ralvevan.facerrel.ui.listeners;

import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.sync.task.FetchMetadataTask;

import java.util.List;

final class SyncResultTask extends FetchMetadataTask {

    protected void deliverResults(List<ParseWatchface> data) {
        //Allow the parent class to handle the result first:
        super.onPostExecute(data);

        //Perform synchronization:
        if ((data != null) && (data.size() > 0)) {
            for (ParseWatchface watchface : data) {
                watchface.syncWatchface();
            }
        }
    }

    @Override
    protected void onPostExecute(List<ParseWatchface> o) {
        // Completion goes through deliverResults so that the parent's handling runs before the
        // per-item sync.
        deliverResults(o);
    }
}
