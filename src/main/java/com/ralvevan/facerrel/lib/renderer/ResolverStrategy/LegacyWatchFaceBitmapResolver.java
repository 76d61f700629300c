/*
 * Maps a resource ID to a bitmap by decoding the file of that name inside a fixed source
 * directory, and returns null when no such file exists.
 */
package com.ralvevan.facerrel.lib.renderer.ResolverStrategy;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ralvevan.facerrel.lib.storage.io.FileBitmapDecoder;

import java.io.File;

/**
 * Resolves bitmaps from files in a source directory.
 */
public class LegacyWatchFaceBitmapResolver implements ResolverStrategy<Bitmap> {

    private final File sourceDirectory;
    private final boolean isProtected;
    /**
     * Zero until setDesiredWidth is called; both accessors synchronize on this resolver, so a
     * width set on one thread is seen by a thread that later calls getDesiredWidth.
     */
    private int desiredWidth = 0;

    public LegacyWatchFaceBitmapResolver(@NonNull File sourceDirectory, boolean isProtected) {
        this.sourceDirectory = sourceDirectory;
        this.isProtected = isProtected;
    }

    public synchronized void setDesiredWidth(int desiredWidth) {
        this.desiredWidth = desiredWidth;
    }

    protected synchronized int getDesiredWidth() {
        return this.desiredWidth;
    }

    @Override
    public Bitmap resolve(String resourceID) {
        Bitmap result;
        // The resource ID is taken as a path relative to the source directory; a missing file
        // gives null rather than an exception.
        final File oldBitmap = new File(sourceDirectory, resourceID);
        if (oldBitmap.exists()) {

            Log.w(getClass().getSimpleName(), "Attempting to load bitmap data for resource [" + resourceID + "] from location [" +
                    oldBitmap.getPath() + "] the file [" + (oldBitmap.exists() ? "exists" : "does not exist") + "].");
            // A new decoder is created on each call, so no decoder state is shared between
            // resolutions.
            result = new FileBitmapDecoder().decode(oldBitmap);

        } else {

            Log.w(getClass().getSimpleName(), "Could not load bitmap data for resource [" + resourceID + "] from location [" +
                    oldBitmap.getPath() + "] the file [" + (oldBitmap.exists() ? "exists" : "does not exist") + "]; returning null.");
            result = null;

        }
        return result;
    }

}
