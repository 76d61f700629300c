/*
 * Turns an InputStream into a String. read wraps readString, logs any IOException, returns null on
 * failure or on null input, and closes any non-null stream it was given.
 */
package com.ralvevan.facerrel.lib.storage.io;

import android.util.Log;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class TextStreamReader {

    /**
     * Subclasses such as ZipTextReader override this to choose what to read while reusing
     * readString.
     */
    public String read(final InputStream stream) {

        String result = null;

        // Only try reading if given a valid stream
        if (stream != null) {

            // Try reading the string
            try {
                result = this.readString(stream);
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

    public String readString(final InputStream stream) throws IOException {
        String result = null;
        if (stream == null) {
            ;
        } else {
            // IOUtils.toCharArray reads to the end of the stream using the platform default
            // charset; a null stream yields null instead.
            final char[] buffer = IOUtils.toCharArray(stream);
            result = new String(buffer);
        }
        return result;
    }

}
