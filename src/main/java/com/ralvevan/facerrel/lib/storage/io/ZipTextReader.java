/*
 * Reads one JSON entry out of a zip archive passed as a stream, choosing description.json or
 * watchface.json by the ContentType given at construction. Entries are scanned in order and only
 * the first match is read. When nothing matches, or an IOException occurs, the result is null.
 */
package com.ralvevan.facerrel.lib.storage.io;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipTextReader extends TextStreamReader {

    private final ContentType type;

    public ZipTextReader(final ContentType type) {
        this.type = type;
    }

    @Override
    public String read(final InputStream stream) {

        String result = null;
        if (stream != null) {

            // Build a zip-stream from the given input stream
            ZipInputStream zipstream = null;
            try {
                zipstream = new ZipInputStream(stream);

                // Loop over entries in the zipfile
                for (ZipEntry entry; (entry = zipstream.getNextEntry()) != null; ) {

                    // Skip entries that don't match the required data type
                    if ((this.type == ContentType.METADATA && !"description.json".equals(entry.getName())) || (this.type == ContentType.DATA && !"watchface.json".equals(entry.getName()))) {
                        continue;
                    }
                    // ZipInputStream reports end of stream at the end of the current entry, so
                    // readString returns only this entry's text.
                    result = this.readString(zipstream);
                    break;
                }

            } catch (final IOException ioe) {
                Log.w(this.getClass().getSimpleName(), "Encountered an IOException while attempting to unzip an InputStream; aborting.", ioe);
            } finally {
                if (zipstream != null) {
                    try {
                        zipstream.close();
                    } catch (final IOException ioe) {
                        // Ignore failures while closing
                    }
                }
            }
        }
        return result;
    }
}
