package com.ralvevan.facerrel.ui.activities;

import android.os.Environment;

import com.android.volley.Response;
import com.ralvevan.facerrel.lib.export.Unzipper;

import java.io.File;
import java.util.UUID;

class WatchfaceDownloadListener implements Response.Listener<File> {

    /**
     * Parent activity to which this listener belongs
     */
    final BaseActivity activity;

    /**
     * Main constructor
     *
     * @param activity Parent activity
     */
    WatchfaceDownloadListener(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Unzips the face archive into a new folder under Facer/ on external storage.
     */
    @Override
    public void onResponse(File downloadFile) {
        // Determine local destination for face file
        final String localDestination = UUID.randomUUID().toString();
        final File archive = downloadFile;
        final File rootFolder = new File(Environment
                .getExternalStorageDirectory(), "Facer/" + localDestination + "/");
        // The folder is created before unzipping, and the trailing slash joins the extracted
        // names.
        rootFolder.mkdirs();

        final Unzipper unzipper = new Unzipper(rootFolder.getPath() + "/",
                archive.getPath(), new WatchfaceExtractCallback(WatchfaceDownloadListener.this,
                localDestination));
        unzipper.unzip();


    }


}
