/*
 * Imports watch faces from folders on external storage. The constructor lists the subfolders
 * accepted by WatchfaceDirFilter once. onStartCommand starts an import only when no create or
 * update task is set and at least one folder was found; otherwise the service stops. zipWatchface
 * copies metadata read from the folder onto a ParseWatchface and hands it to a WatchfaceExporter,
 * and updateFace starts an UpgradeTask for a watchface. Each step works on the folder at
 * currentIndex.
 */
package com.ralvevan.facerrel.sync;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.lib.export.WatchFace;
import com.ralvevan.facerrel.lib.export.WatchfaceExporter;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.sync.task.CreateWatchfaceTask;
import com.ralvevan.facerrel.sync.task.SaveWatchfacesTask;

import java.io.File;

public class WatchFaceImportService extends Service {

    static final String TAG = WatchFaceImportService.class.getSimpleName();
    private File facerDirectory;
    CreateWatchfaceTask createFaceTask;
    SaveWatchfacesTask updateFaceTask;
    String[] watchfaceNames;
    /**
     * Index into watchfaceNames of the folder being imported; it starts at the first listed name.
     */
    int currentIndex = 0;

    public WatchFaceImportService() {
        createFaceTask = null;
        updateFaceTask = null;

        facerDirectory = new File(Environment.getExternalStorageDirectory(), "Facer");
        // list returns null when the folder is missing or unreadable, and startNextImport treats
        // that as nothing to import.
        watchfaceNames = facerDirectory.list(new WatchfaceDirFilter(this));

        Log.v(TAG, "Total watchfaces to import [" + (watchfaceNames != null ? watchfaceNames.length : 0) + "].");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.v(TAG, "Starting WatchFaceImportService.");

        startNextImport();
        return super.onStartCommand(intent, flags, startId);
    }

    private synchronized boolean startNextImport() {

        boolean taskStarted = false;

        // A set task field means an import is already under way, so a repeat start command only
        // asks the service to stop.
        if (createFaceTask != null || updateFaceTask != null) {
            stopSelf();
        } else {

            if ((watchfaceNames != null) && (watchfaceNames.length != 0)) {

                createFace();

                taskStarted = true;
            } else {
                stopSelf();
            }
        }

        return taskStarted;
    }

    final void createFace() {

        Log.v(TAG, "createFace on [" + watchfaceNames[currentIndex] + "].");

        createFaceTask = new ImportTask(this, this);
        createFaceTask.execute();
    }

    final synchronized void zipWatchface(ParseWatchface watchface) {

        Log.v(TAG, "zipFace on [" + watchfaceNames[currentIndex] + "].");

        // WatchFace is built from the folder name, and its metadata is copied field by field onto
        // the remote object before export.
        final WatchFace face = new WatchFace(watchfaceNames[currentIndex]);
        // The archive takes the folder's name plus ".zip" and sits beside the source folder.
        final File zipFile = new File(Environment.getExternalStorageDirectory(), "Facer/"+watchfaceNames[currentIndex]+".zip");

        watchface.setBuild(face.getBuild());
        watchface.setBuildInt(face.getBuildInt().intValue());
        watchface.setBeta(face.isBeta().booleanValue());
        watchface.setProtected(face.isProtected());
        // Imported faces are saved as private, with the current session user's object id as
        // creator.
        watchface.setVisibility("private");
        watchface.setTitle(face.getTitle());
        watchface.setCreator(UserSession.getInstance().getUser().getObjectId());

        watchface.setFeatures(face.getFeatureTags());
        watchface.setPrimaryColor(face.getPrimaryColor());
        watchface.setPrimaryDarkColor(face.getPrimaryDarkColor());
        watchface.setPrimaryLightColor(face.getPrimaryLightColor());

        watchface.setSecondaryColor(face.getSecondaryColor());
        watchface.setSecondaryDarkColor(face.getSecondaryDarkColor());
        watchface.setSecondaryLightColor(face.getSecondaryLightColor());

        // Zip watchface
        new WatchfaceExporter(face, new ParseFileUploader(WatchFaceImportService.this, zipFile, face, watchface), zipFile);

    }

    final synchronized void updateFace(ParseWatchface watchface) {

        Log.v(TAG, "updateFace on [" + watchfaceNames[currentIndex] + "].");

        // Once updateFaceTask is set, startNextImport will not start another import.
        updateFaceTask = new UpgradeTask(this , this);
        updateFaceTask.execute(watchface);
    }


}
