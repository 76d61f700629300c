package com.ralvevan.facerrel.utils;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalWatchFileService extends IntentService {

    public LocalWatchFileService() {
        super("LocalWatchFileService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Returns an empty list, never null, when the Facer directory is missing or unreadable.
        List<String> watchfaceNameList = compileWatchfaceNames();

        // An empty result is broadcast as an empty array, so a waiting listener always gets a
        // callback.
        if(watchfaceNameList != null) {
            //Convert list to Array, and broadcast it
            String[] watchfaceNames = new String[watchfaceNameList.size()];

            for(int k = 0; k < watchfaceNameList.size(); k++) {
                watchfaceNames[k] = watchfaceNameList.get(k);
            }

            // The receiver registered by LocalWatchFileUtil listens for this action and reads the
            // names from this extra.
            Intent broadcastIntent = new Intent(LocalWatchFileUtil.ACTION_WATCHNAMES_RETRIEVED);
            broadcastIntent.putExtra(LocalWatchFileUtil.EXTRA_WATCHFACE_NAMES, watchfaceNames);
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Search the external storage directory for the Facer directory and compile all the filenames of
     * children directories hosting valid watchfaces
     *
     * @return names of the watchface directories that contain a description.json
     */
    private List<String> compileWatchfaceNames() {
        List<String> watchfaceNames = new ArrayList<String>();

        // Folder names ending in "_tmp" are skipped below, and a folder only counts once it holds
        // a description.json.
        File mDefaultDir = new File(Environment.getExternalStorageDirectory(), "Facer");
        // listFiles() returns null when the path cannot be listed, so it is checked before the
        // loop.
        if(mDefaultDir.exists() && mDefaultDir.listFiles() != null){
            for(File mFile : mDefaultDir.listFiles()){
                if(mFile.isDirectory() && !mFile.getName().endsWith("_tmp")) {
                    File mTest = new File(mFile, "description.json");
                    if(mTest.exists()){
                        watchfaceNames.add(mFile.getName());
                    }
                }
            }
        }

        return watchfaceNames;
    }

}
