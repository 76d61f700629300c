package com.ralvevan.facerrel.sync;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ralvevan.facerrel.sync.task.SaveWatchfacesTask;

import java.util.List;

/**
 * A {@link SaveWatchfacesTask} implementation that moves the {@link WatchFaceImportService}
 * on to the next Watchface, or marks the upgrade as finished after the last one.
 */
class UpgradeTask extends SaveWatchfacesTask {

    // Unsafe reference to the parent service, for callback purposes.
    // The synchronized block in this class should take care of the unsafe publication.
    final WatchFaceImportService service;

    /**
     * The service reference is set before the task runs; the callback reads it only under the
     * service lock.
     */
    UpgradeTask(final WatchFaceImportService service, final Context context) {
        super(context);
        this.service = service;
    }

    @Override
    protected void onPostExecute(final List<String> result) {
        // The result is cast unchecked to a list of tags; any other type fails when the list is
        // used.
        startSyncService((List<String>) result);
    }

    @Override
    protected void startSyncService(final List<String> tags) {
        super.startSyncService(tags);
        // The index is advanced and checked under the service lock so two tasks cannot both move
        // to the same next face.
        synchronized (this.service) {
            this.service.updateFaceTask = null;
            Log.v(WatchFaceImportService.TAG, "Finished update.");
            this.service.currentIndex++;
            // Another face is created while the incremented index is still inside the name array;
            // after the last one the upgrade flag is saved.
            if (this.service.watchfaceNames.length > this.service.currentIndex) {
                this.service.createFace();
            } else {
                // commit() writes synchronously, so the flag is stored before this callback
                // returns.
                PreferenceManager.getDefaultSharedPreferences(this.service).edit()
                        .putBoolean("has_upgraded", true).commit();
            }
        }
    }
}
