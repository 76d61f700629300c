package com.ralvevan.facerrel.lib.storage.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

/**
 * Common repository of utilities for attempting to decode bitmap data.
 */
public abstract class BitmapDecoder<I> {

    /**
     * Create a bitmap based on the given data.
     *
     * @param data The data to decode.
     * @return The parsed bitmap object, or null if bitmap creation failed for any reason.
     */
    protected Bitmap decodeBytes(final byte[] data) {

        Bitmap bitmap = null;

        // Only continue if given bytes to parse
        if (data != null) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            // If binary decoding failed, attempt to decode as a base64 byte string
            if (bitmap == null) {
                try {
                    // This fallback handles image bytes stored as base64 text; Base64.decode
                    // throws IllegalArgumentException on malformed input.
                    final byte[] newBytes = Base64.decode(data, Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(newBytes, 0, newBytes.length);
                } catch (final IllegalArgumentException e) {
                    Log.w(this.getClass().getSimpleName(), "Could not decode image bitmap, an unexpected encoding type was present; aborting.");
                }
            }
        }

        return bitmap;
    }
}
