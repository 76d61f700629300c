/*
 * Finishes a watch face import once the downloaded archive has been unzipped into a Facer/ folder
 * named folderName. When the archive is ready, the face is loaded and saved. If the load failed, a
 * corruption dialog is shown, the folder is deleted and an analytics event is sent. If it
 * succeeded, the Parse id is cleared, each file in the fonts directory is added as a custom font
 * and a direct-import event is tracked. On reset, only an import error toast is shown.
 */
package com.ralvevan.facerrel.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.export.Listener;
import com.ralvevan.facerrel.lib.export.WatchFace;
import com.ralvevan.facerrel.utils.AnalyticsEvents;
import com.ralvevan.facerrel.utils.AnalyticsTracker;

import java.io.File;

class WatchfaceExtractCallback implements Listener {

    /**
     * Reference to parent listener class
     */
    final WatchfaceDownloadListener parent;

    /**
     * Local destination of input watchface directory
     */
    final String folderName;

    /**
     * Main constructor
     *
     * @param parent Parent listener
     * @param folderName Local destination for the extracted contents
     */
    WatchfaceExtractCallback(WatchfaceDownloadListener parent,
                             String folderName) {
        this.parent = parent;
        this.folderName = folderName;
    }

    @Override
    public void onReady() {
        // Load the watch face that we just imported.
        final WatchFace localFace = new WatchFace(folderName);
        // The face is saved before the load result is checked, in both outcomes.
        localFace.save();

        if (localFace.isLoadFailed()) {
            // The dialog only dismisses itself, and show does not block, so the cleanup below runs
            // without waiting for the user.
            final DialogInterface.OnClickListener mDismissDialogListener = new DismissCorruptDialogListener(WatchfaceExtractCallback.this);

            AlertDialog.Builder alert = new AlertDialog.Builder(WatchfaceExtractCallback.this.parent.activity);
            alert.setTitle(R.string.corrupted_title)
                    .setMessage(R.string.corrupted_watchface)
                    .setPositiveButton(R.string.okay,
                            mDismissDialogListener);
            alert.create().show();
            // The path is built the same way the download listener built rootFolder, so it names
            // the folder that was just extracted.
            final File target = new File(Environment
                    .getExternalStorageDirectory() + "/Facer/" + folderName + "/");

            WatchfaceExtractCallback.this.parent.activity.deleteRecursive(target);

            AnalyticsTracker.getInstance(WatchfaceExtractCallback.this.parent.activity).trackEventWithValue(null,
                    "Corrupted WatchFace Import", null, null);
        } else {
            if (localFace.hasParseId()) {
                localFace.clearParseId();
            }

            // Copy fonts from internal face dir to system
            File fontsRoot = localFace.getFontsDir();
            File[] myFonts = fontsRoot.listFiles();
            // listFiles returns null when the fonts directory is missing or cannot be read, so a
            // face without fonts skips the copy.
            if (myFonts != null) {
                for (File child : myFonts) {
                    Log.d("FontCrawler",
                            "Copying font: " + child.getName());
                    WatchfaceExtractCallback.this.parent.activity.addCustomFont(child);
                }
            }

            // Track as direct import
            AnalyticsEvents.trackEvent(App.getInstance(),
                    AnalyticsEvents.ux,
                    AnalyticsEvents.watchface,
                    AnalyticsEvents.directImported);
        }
    }

    @Override
    public void onReset() {
        // The activity is reached through the parent download listener, which holds the only
        // reference to it.
        Toast.makeText(WatchfaceExtractCallback.this.parent.activity, WatchfaceExtractCallback.this.parent.activity.getString(R.string.watchface_import_error),
                Toast.LENGTH_SHORT).show();
    }
}
