package com.ralvevan.facerrel.utils.cache;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * Disk cache directory helper methods.
 */
public class CacheDirs {

    /**
     * Before Gingerbread the platform cannot report removability, so external storage is assumed
     * removable.
     */
    public static boolean isExternalStorageRemovable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    /**
     * May return null on Froyo and later when external storage is unavailable; callers that call
     * getPath() on the result fail then.
     */
    public static File getDiskCacheDir(Context context) {
        File cacheDir = null;
        if (isFroyoOrLater()) {
            cacheDir = context.getExternalCacheDir();
        } else {
            final String cachePath =
                    "/Android/data/" + context.getPackageName() + "/cache/";
            // Pre-Froyo devices get the same layout built by hand under the external storage root.
            cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + cachePath);
        }
        return cacheDir;
    }

    public static boolean isFroyoOrLater() {
        // Get the current API version of the device, and check if it's Froyo or later:
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
}
