package com.ralvevan.facerrel.lib.io.writer;

import android.util.Log;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A simple class for wrapping a single setup and discard cycle of an byte[]-to-File exporter.
 */
public class BytesFileWriter {

    /**
     * Holds no state, so one instance can serve any number of writes.
     */
    public BytesFileWriter() {
    }

    /**
     * Attempt to write a byte[] to a File.
     *
     * @param input  the byte[] to export to the output File.
     * @param output the File to write to.
     * @return A boolean indicating whether the export was successful.
     */
    public boolean writeToFile(byte[] input, File output) {
        // Local variables to hold our return value and a handle to output IO stream.
        boolean valid = false;
        // The stream stays null until opened, so the finally block can close it whether or not the
        // FileOutputStream constructor succeeded.
        OutputStream os = null;

        // Validate that we have content to read and write.
        if (input != null && output != null) {
            // Opening with append set to false truncates any existing file, so a failed write can
            // leave an empty or partial file behind while this returns false.
            try {
                // Attempt to open the FileOutputStream.
                os = new FileOutputStream(output, false);

                // Copy the byte[] input to the output stream.
                valid = writeTo(input, os);
            } catch (IOException e) {
                // Log unexpected IO exception.
                Log.w(getClass().getSimpleName(), "Encountered an unexpected IOException while attempting to write to OutputStream; aborting.", e);
            } finally {
                // Close all open resources.
                IOUtils.closeQuietly(os);
            }
        }

        // Return final result.
        return valid;
    }

    /**
     * Applies the setup and discard-cycle of the byte[] write.
     * <p/>
     * Override this method if you need to set up variables or the output source used
     * to write into during writing.
     *
     * @param input the byte[] to export to the output OutputStream.
     * @param os    the OutputStream to write to.
     * @return A boolean indicating whether the export was successful.
     */
    protected boolean writeTo(byte[] input, OutputStream os) throws IOException {
        // Setup the return variable.
        boolean valid = false;

        // Make sure we did not receive any NULL objects.
        if (input != null && os != null) {
            // Write the array to the output stream.
            IOUtils.write(input, os);

            // Switch the valid flag.
            valid = true;
        }

        // Return the final result.
        return valid;
    }

}
