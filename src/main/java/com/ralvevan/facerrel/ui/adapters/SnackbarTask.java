/*
 * Runs a watchface export, then asks the app by broadcast to show the draft snackbar for the
 * exported watchface. The parent's post-execute runs first, and the broadcast is sent whatever the
 * result, reading the provider's context and owner only when the task finishes.
 */
package com.ralvevan.facerrel.ui.adapters;

import android.content.Context;
import android.content.Intent;

import com.ralvevan.facerrel.model.ImmutableWatchface;
import com.ralvevan.facerrel.sync.local.export.WatchfaceExportTask;
import com.ralvevan.facerrel.ui.snackbars.SyncDraftSnackbar;

class SnackbarTask extends WatchfaceExportTask {

    final ExportTaskProvider provider;

    SnackbarTask(ExportTaskProvider provider, Context context) {
        super(context);
        this.provider = provider;
    }

    @Override
    protected void onPostExecute(Boolean o) {
        this.showSnackbar(o);
    }

    protected void showSnackbar(Boolean result) {
        super.onPostExecute(result);

        // Broadcast a request to show the draft snackbar for the exported watchface.
        if (provider.context != null) {
            final Intent onlineUpdateIntent = new Intent("ShowSnackbarAction");
            onlineUpdateIntent.putExtra("SnackbarIDExtra", SyncDraftSnackbar.SNACKBAR_ID);
            // The owner's watchface goes into the intent wrapped in ImmutableWatchface.
            onlineUpdateIntent.putExtra("Watchface", new ImmutableWatchface(provider.owner.watchface));
            provider.context.sendBroadcast(onlineUpdateIntent);
        }
    }
}
