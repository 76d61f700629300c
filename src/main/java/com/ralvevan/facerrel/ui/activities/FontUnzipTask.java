package com.ralvevan.facerrel.ui.activities;

import android.content.Context;
import android.content.res.AssetManager;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.utils.ZipFontExtractor;

class FontUnzipTask extends ZipFontExtractor {

    /**
     * Parent activity to which this task belongs
     */
    final BaseActivity activity;

    /**
     * Main constructor
     *
     * @param activity Parent activity
     * @param context Context
     * @param path Path of the zipped fonts
     * @param assets AssetManager to reach the apk assets
     */
    FontUnzipTask(BaseActivity activity,
                  Context context,
                  String path,
                  AssetManager assets) {
        super(context, path, assets);
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(Integer o) {
        applyUnzipResult(o);
    }

    /**
     * The parent post-execute runs first; only a result other than -1 sets the flag.
     */
    protected void applyUnzipResult(Integer r) {
        super.onPostExecute(r);
        // -1 marks a failed extraction
        if (!r.equals(-1)) {
            // Stores 5 under "has_unzipped_fonts"; a failed extraction leaves the previous value
            // so it can be tried again.
            App
                    .getInstance()
                    .getPrefs()
                    .edit()
                    .putInt("has_unzipped_fonts", 5)
                    .apply();
        }
    }
}
