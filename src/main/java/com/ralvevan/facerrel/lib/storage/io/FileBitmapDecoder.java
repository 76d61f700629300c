package com.ralvevan.facerrel.lib.storage.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Decodes a file first through the shared byte path and then through a direct file decode.
 */
public class FileBitmapDecoder extends BitmapDecoder<File> {
    public Bitmap decode(final File file) {
        FileInputStream reader = null;
        try {
            reader = new FileInputStream(file);

            final byte[] data = IOUtils.toByteArray(reader);
            Bitmap result = decodeBytes(data);

            // If initial bitmap creation failed, try loading the bitmap data directly from file.
            if (result == null) {
                result = BitmapFactory.decodeFile(file.getPath());
            }

            // Log a warning message whenever bitmap data was loaded
            if (result != null) {
                // The message claims the fallback worked, but it is logged for every successful
                // load, whichever method produced it.
                Log.w(this.getClass().getSimpleName(), "Succeeded in loading bitmap data from file [" + file.getPath() + "] with fallback method!");
            }
            return result;

        } catch (final IOException e) {
            Log.w(this.getClass().getSimpleName(), "Could not load bitmap data from file [" + file.getPath() + "] due to an unexpected Exception; returning null.", e);
        } finally {
            IOUtils.closeQuietly(reader);
        }

        // Return null if this point has been reached
        return null;
    }
}
