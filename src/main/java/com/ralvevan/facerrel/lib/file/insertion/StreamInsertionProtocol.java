/*
 * Writes a whole byte array into a file, replacing whatever the file held before. insert opens the
 * file stream, delegates the copy to writeStream, which subclasses can override, and closes the
 * stream in every case. An IOException is logged and reported as false.
 */
package com.ralvevan.facerrel.lib.file.insertion;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public class StreamInsertionProtocol implements InsertionProtocol<byte[], File> {

    public static final String DEFAULT_ENCODING = "UTF-8";

    @Override
    public boolean insert(byte[] watchFile, File out) {
        boolean success = false;

        if (watchFile != null && out != null) {
            OutputStream os = null;

            try {
                // Append mode is off, so the file is truncated first and a shorter array leaves
                // none of the old bytes behind.
                OutputStream fos = new FileOutputStream(out, false);
                os = fos;

                success = writeStream(watchFile, os);
            }
            catch (IOException e) {
                Log.w(this.getClass().getSimpleName(), "Encountered an unexpected IOException while attempting to write to OutputStream; aborting.", e);
            }
            finally {
                IOUtils.closeQuietly(os);
            }
        }

        return success;
    }

    protected boolean writeStream(byte[] watch, OutputStream os) throws IOException {
        boolean success = false;
        if (watch != null && os != null) {
            IOUtils.write(watch, os);
            success = true;
        }
        return success;
    }

}
