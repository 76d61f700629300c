package com.ralvevan.facerrel.ui.listeners;

import com.ralvevan.facerrel.model.sort.Watchface;
import com.ralvevan.facerrel.sync.task.FetchMetadataTask;

import java.util.List;

/**
 * Fetches metadata for a watchface ID, then syncs each face returned.
 */
final class SyncResultTask extends FetchMetadataTask {

    protected void deliverResults(List<Watchface> data) {
        //Allow the parent class to handle the result first:
        super.onPostExecute(data);

        //Perform synchronization:
        if ((data != null) && (data.size() > 0)) {
            // A null or empty result syncs nothing.
            for (Watchface watchface : data) {
                watchface.syncWatchface();
            }
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        // Unchecked cast: the fetch result must be a list of sort.Watchface or the loop throws.
        deliverResults((List<Watchface>) o);
    }
}
