/*
 * Loads a bitmap from a file named relative to a fixed directory. loadBitmap builds the path and
 * returns null when no file exists there. Otherwise it hands the file to a new FileBitmapDecoder
 * and returns whatever that decoder produces. load is the ResourceLoader entry point and only
 * forwards to loadBitmap.
 */
package com.ralvevan.facerrel.lib.renderer.loader;

import android.graphics.Bitmap;
import android.util.Log;

import com.ralvevan.facerrel.lib.storage.io.FileBitmapDecoder;

import java.io.File;

public class FileBitmapLoader implements ResourceLoader {
    private final File directory;
    private final boolean cacheEnabled;
    private int sampleSize = 0;

    public FileBitmapLoader(File dir, boolean enableCache) {
        directory = dir;
        cacheEnabled = enableCache;
    }

    public synchronized void setSampleSize(int size) {
        sampleSize = size;
    }

    /**
     * The name is joined onto the directory with File(parent, child), so a name such as
     * "img/a.png" resolves into a subdirectory of it.
     */
    public Bitmap loadBitmap(String name) {
        // Initialize a File pointing to the provided name in the
        // provided directory.
        File file = new File(directory, name);

        // If the file doesn't exist, log a warning & return null.
        if(!file.exists()) {
            Log.w(this.getClass().getSimpleName(), "Could not load bitmap data for resource [" + name + "] from location [" +
                  file.getPath() + "] the file [" + (file.exists()?"exists":"does not exist") + "]; " +
                  "returning null.");
            return null;
        }

        Log.w(this.getClass().getSimpleName(), "Attempting to load bitmap data for resource [" + name + "] from location [" +
                file.getPath() + "] the file [" + (file.exists()?"exists":"does not exist") + "].");
        FileBitmapDecoder decoder = new FileBitmapDecoder();

        // Decode the file.
        return decoder.decode(file);
    }

    /**
     * The class implements the raw ResourceLoader type, so load returns Object and callers must
     * cast the result to Bitmap.
     */
    @Override
    public Object load(String data) {
        return loadBitmap(data);
    }
}
