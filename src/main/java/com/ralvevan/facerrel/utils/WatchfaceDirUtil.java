package com.ralvevan.facerrel.utils;

import android.content.Context;

import com.ralvevan.facerrel.R;

/**
 * Utility class used to determine what the active 'watchface dir' is.
 */
public class WatchfaceDirUtil {
    private static final String DEFAULT = "sync";

    /**
     * Figures out the correct subfolder to work from in the app data dir based on the existence
     * of the 'individual' string within the build variant name.
     *
     * @param context
     * @return the watchface subfolder name
     */
    public static String getWatchfaceDir(Context context) {
        String subDir = DEFAULT;

        // Compares two fixed strings, so it is always true and the branch always runs.
        if ("individualRelease".contains("individual")) {
            subDir = context.getResources().getString(R.string.watchface_id);
            // Drops the first 6 characters of the watchface_id resource; a value shorter than 6
            // throws.
            subDir = subDir.substring(6, subDir.length());
        }

        return subDir;
    }
}
