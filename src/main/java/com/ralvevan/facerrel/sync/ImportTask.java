package com.ralvevan.facerrel.sync;

import android.content.Context;

import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.sync.task.CreateWatchfaceTask;

/**
 * A {@link CreateWatchfaceTask} implementation that hands newly created {@link Watchface2}s
 * back to the {@link WatchFaceImportService}.
 */
class ImportTask extends CreateWatchfaceTask {

    // Unsafe reference to the parent service, for callback purposes.
    // The synchronized block in this class should take care of the unsafe publication.
    final WatchFaceImportService service;

    /**
     * Runs before any callback can fire, so both callbacks below see the service field already
     * set.
     */
    ImportTask(final WatchFaceImportService service, final Context context) {
        super(context);
        this.service = service;
    }

    @Override
    protected void onPostExecute(ParseWatchface result) {
        sendSyncIntent(((ParseWatchface) result));
    }

    @Override
    protected void sendSyncIntent(final ParseWatchface watchface) {
        // The parent's sync work finishes before the service moves to the zip step.
        super.sendSyncIntent(watchface);
        // Holding the service lock makes clearing the task and starting the zip one step, as seen
        // by any other code that locks the service.
        synchronized (this.service) {
            this.service.createFaceTask = null;

            // Continue to the next step: zipping the Watchface for upload.
            this.service.zipWatchface(watchface);
        }
    }
}
