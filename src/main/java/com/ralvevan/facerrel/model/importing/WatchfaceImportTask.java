package com.ralvevan.facerrel.model.importing;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.lib.storage.io.ByteArrayReader;
import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.ralvevan.facerrel.model.watchface.WatchfaceFactory;
import com.ralvevan.facerrel.ui.snackbars.ImportSuccessSnackbar;
import com.ralvevan.facerrel.utils.AnalyticsEvents;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

/**
 * An AsyncTask job used for importing multiple watchface files and saving them to cache.
 */
public class WatchfaceImportTask extends CallbackTask<File, Void, Boolean> {

    /**
     * A reference to the current context.
     */
    private final Context context;

    /**
     * Basic constructor.
     *
     * @param context The context to be used.
     */
    public WatchfaceImportTask(final Context context) {

        // Save the current context.
        this.context = context;

    }

    /**
     * Runs off the UI thread. Returns false for a null or empty array. Otherwise each file is
     * saved under a fresh random ID, and the result reflects only the last file processed: an
     * earlier failure is overwritten by a later success.
     */
    @Override
    protected Boolean doInBackground(final File... toImport) {

        // Ensure files were passed.
        if ((toImport != null) && (toImport.length > 0)) {

            // Prepare for the import.
            boolean isSuccess = true;

            // For each file in the list.
            for (final File nextFile : toImport) {

                // Generate a random ID for the new watchface.
                String watchfaceID = UUID.randomUUID().toString();

                // An IOException skips only the current file. The loop still continues with the
                // remaining files despite the "aborting" wording in the log.
                try {

                    final ByteArrayReader reader = new ByteArrayReader();
                    // The FileInputStream is handed straight to the reader and never closed here.
                    final byte[] bytes = reader.read(new FileInputStream(nextFile));

                    // Persist the raw file data to cache.
                    isSuccess = WatchfaceFactory.saveData(this.context, watchfaceID, bytes);

                    // Log the result.
                    Log.d(this.getClass().getSimpleName(), (isSuccess ? "Successfully saved" : "Failed to save") + " watchface [" + watchfaceID + "] to cache.");

                } catch (final IOException e) {

                    Log.w(this.getClass().getSimpleName(), "Could not import file [" + nextFile.getPath() + "], due to an IOException; aborting.", e);

                    // Failure.
                    isSuccess = false;

                }
            }

            // Save the status of this import.
            return isSuccess;

        }

        // Otherwise, return no-op.
        return false;

    }

    @Override
    protected void onPostExecute(final Boolean isSuccessful) {

        // Finished processing import.
        super.onPostExecute(isSuccessful);

        // The analytics event and the snackbar fire only on success. The refresh broadcast below
        // is sent either way.
        if (isSuccessful) {
            // Log an analytics event.
            AnalyticsEvents.trackEvent(App.getInstance(), AnalyticsEvents.ux, AnalyticsEvents.watchface, AnalyticsEvents.imported);

            // Show a success snackbar.
            final Intent uiIntent = new Intent("ShowSnackbarAction");
            // The receiver of "ShowSnackbarAction" uses this ID to choose which snackbar to show.
            uiIntent.putExtra("SnackbarIDExtra", ImportSuccessSnackbar.SNACKBAR_ID);
            this.context.sendBroadcast(uiIntent);

        }

        // Tell other screens that the watchface list may need to be refreshed.
        final Intent intent = new Intent("com.littlelabs.facer.ParseSyncComplete");
        // Sent as true even when the import failed, so listeners always treat the "MyWatchfaces"
        // list as updated.
        intent.putExtra("WasUpdateSuccessful", true);
        intent.putStringArrayListExtra("UpdatedTagsExtra", new ArrayList<>(Collections.singletonList("MyWatchfaces")));
        this.context.sendBroadcast(intent);
    }

}
