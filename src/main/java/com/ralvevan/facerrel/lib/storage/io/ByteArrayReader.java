package com.ralvevan.facerrel.lib.storage.io;

import android.util.Log;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class ByteArrayReader {

    /**
     * Takes ownership of the stream and always closes it. Returns null for a null stream or on a
     * read error.
     */
    public byte[] read(final InputStream stream) {

        byte[] result = null;

        // Only continue if a valid input stream was given
        if (stream != null) {

            // Try reading bytes from the given input stream
            try {
                result = this.readBytes(stream);
            } catch (final IOException e) {
                Log.w(this.getClass().getSimpleName(), "Encountered an unexpected IOException while attempting to read InputStream; aborting.", e);
            } finally {
                // Close the input stream
                try {
                    stream.close();
                } catch (final IOException e) {
                    // Ignore failures while closing
                }
            }
        }

        return result;
    }

    protected byte[] readBytes(final InputStream stream) throws IOException {
        byte[] result = null;
        if (stream != null) {
            result = IOUtils.toByteArray(stream);
        }
        return result;
    }

}
