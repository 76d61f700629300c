/*
 * Reads an InputStream fully into memory and hands the bytes to the shared BitmapDecoder logic,
 * which tries raw image bytes first and then Base64. A read failure is logged and yields null.
 */
package com.ralvevan.facerrel.lib.storage.io;

import android.graphics.Bitmap;
import android.util.Log;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamBitmapDecoder extends BitmapDecoder<InputStream> {
    public Bitmap decode(final InputStream input) {
        final ByteArrayOutputStream resultStream = new ByteArrayOutputStream();
        try {
            // Copies in 16384-byte chunks until read returns -1 at the end of the stream.
            final byte[] buffer = new byte[16384];
            int read;
            while ((read = input.read(buffer, 0, buffer.length)) != -1) {
                resultStream.write(buffer, 0, read);
            }
            resultStream.flush();
            final byte[] data = resultStream.toByteArray();
            final Bitmap result = decodeBytes(data);
            return result;

        } catch (final IOException e) {
            // Log a warning if an IO error prevented reading the stream.
            Log.w(this.getClass().getSimpleName(), "Could not load bitmap data from InputStream due to an unexpected Exception; returning null.", e);
        } finally {
            // Only the in-memory buffer is closed here; the input stream is left for the caller to
            // close.
            IOUtils.closeQuietly(resultStream);
        }
        // Return null if this point has been reached
        return null;
    }
}
