/*
 * Migrates a single legacy watchface stored loosely in the external-storage Facer directory into
 * its own subdirectory. The constructor triggers the move at once, so creating the helper has
 * file-system side effects; the JSON, fonts, images and preview are renamed into a UUID-named
 * folder and a generated description.json is written beside them.
 */
package com.ralvevan.facerrel.utils;

import android.os.Environment;

import com.ralvevan.facerrel.lib.FacerLog;
import com.ralvevan.facerrel.lib.export.FileWriter;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchfaceUpgradeHelper {

    private int version = 0;
    private String logTag = "UpgradeHelper";
    private File facerDir = new File(Environment.getExternalStorageDirectory(), "Facer");

    private FileWriter fileWriter = new FileWriter();

    /**
     * The import runs synchronously inside the constructor whenever the Facer directory exists,
     * before the object is returned.
     */
    public WatchfaceUpgradeHelper(int version) {
        this.version = version;

        if (facerDir.exists()) { // check if the legacy Facer directory exists
            importLegacyWatchface();
        }
    }

    private void importLegacyWatchface() {
        File watchfaceJson = new File(facerDir, "test.json");
        File previewFile   = new File(facerDir, "preview.png");
        File fontsDir      = new File(facerDir, "fonts");
        File imagesDir     = new File(facerDir, "images");

        // A random UUID name gives each run a fresh destination, so repeated imports land in
        // separate folders.
        File upgradeDir    = new File(facerDir, UUID.randomUUID().toString());
        File descriptionJson = new File(upgradeDir, "description.json");


        // Only test.json gates the import; fonts, images and the preview are optional and simply
        // fail to rename when absent.
        if (watchfaceJson.exists()) {
            // create a new directory for this watchface
            boolean dirCreated = upgradeDir.mkdir();
            // Existence is checked before the renames, since a successful rename makes these paths
            // disappear.
            boolean fontDirExists = fontsDir.exists();
            boolean imageDirExists = imagesDir.exists();
            boolean previewFileExists = previewFile.exists();

            FacerLog.log(logTag, "Created Upgrade DIR:        " + Boolean.toString(dirCreated));
            FacerLog.log(logTag, "Contains fonts DIR:         " + Boolean.toString(fontDirExists));
            FacerLog.log(logTag, "Contains images DIR:        " + Boolean.toString(imageDirExists));
            FacerLog.log(logTag, "Contains preview file:      " + Boolean.toString(previewFileExists));

            // rename and move all the items
            boolean jsonRenameSuccess = watchfaceJson.renameTo(new File(upgradeDir, "watchface.json"));
            // Each rename is attempted independently and its result is only logged, so one failure
            // does not stop the others.
            boolean fontRenameSuccess = fontsDir.renameTo(new File(upgradeDir, "fonts"));
            boolean imgRenameSuccess  = imagesDir.renameTo(new File(upgradeDir, "images"));
            boolean prevRenameSuccess = previewFile.renameTo(new File(upgradeDir, "preview.png"));


            FacerLog.log(logTag, "Renamed Watchface JSON:     " + Boolean.toString(jsonRenameSuccess));
            FacerLog.log(logTag, "Renamed Font DIR:           " + Boolean.toString(fontRenameSuccess));
            FacerLog.log(logTag, "Renamed Images DIR:         " + Boolean.toString(imgRenameSuccess));
            FacerLog.log(logTag, "Renamed Watchface preview:  " + Boolean.toString(prevRenameSuccess));

            // write the description json
            JSONObject descriptionObject = new JSONObject();
            try {
                descriptionObject.put("title", "Imported WatchFace");
                descriptionObject.put("id", "imported");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Written whatever the rename results were; the title and id are fixed values shared
            // by every imported watchface.
            fileWriter.write(descriptionJson, descriptionObject.toString());
        }

    }
}
