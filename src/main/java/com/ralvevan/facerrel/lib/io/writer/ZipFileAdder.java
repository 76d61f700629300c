package com.ralvevan.facerrel.lib.io.writer;

import android.util.Log;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A simple class for adding individual files to a combined ZIP.
 */
public class ZipFileAdder {

    // The current directory path inside the archive.
    private File directory = null;

    /**
     * Attempt to add a file to a combined ZIP file.
     *
     * @param output The file to compress.
     * @param zos    The archive to write to.
     */
    public synchronized boolean addToZip(File output, ZipOutputStream zos) {
        // Local variables for storing the return value and input stream.
        boolean valid = false;
        // Declared outside the try so the finally block can close it even when the entry or the
        // read fails partway.
        FileInputStream input = null;

        // Validate input parameters are not null.
        if (output != null && output.exists() && !output.isDirectory() && zos != null) {
            try {
                // Format the entry name.
                ZipEntry entry;
                if (directory != null) {
                    // Entries are named from the pushed directory path plus the file name only, so
                    // two files with the same name under one directory produce duplicate entry
                    // names.
                    entry = new ZipEntry(directory + File.separator + output.getName());
                } else {
                    // With no pushed directory the file lands at the archive root under its bare
                    // name; its own parent folders are never used.
                    entry = new ZipEntry(output.getName());
                }

                // Log the entry name.
                Log.e(getClass().getSimpleName(), "Created new ZipEntry for name [" + entry.getName() + "]");

                // Attempt to create a new entry in the ZIP file for this file.
                zos.putNextEntry(entry);

                // Open a new InputStream to read the file content.
                input = new FileInputStream(output);

                // Create a local buffer to read data into.
                byte[] buffer = new byte[16 * 1024];

                // Continue reading until we hit the end of the stream.
                for (int read = 0; (read = input.read(buffer, 0, buffer.length)) != -1; ) {
                    // Write the content from the InputStream to the ZIP OutputStream.
                    zos.write(buffer, 0, read);
                }
                valid = true;
            } catch (IOException e) {
                // Log unexpected IO exception.
                Log.w(getClass().getSimpleName(), "Encountered an unexpected IOException while attempting to write to OutputStream; aborting.", e);
            } finally {
                // Close the current ZIP entry.
                try {
                    // Runs even when putNextEntry failed, so closing may throw for a missing
                    // entry; that error is swallowed here.
                    zos.closeEntry();
                } catch (IOException e) {
                    // Ignore errors while closing the entry.
                }

                // Close all open resources.
                IOUtils.closeQuietly(input);
            }
        }

        // Return the final result.
        return valid;
    }

    /**
     * Pushes a new directory onto the directory stack, adding it to the currently
     * tracked file path.
     *
     * @param folderName The name of the folder to push.
     */
    public synchronized void pushDirectory(String folderName) {
        // Create the new file path.
        File next = (directory != null) ? new File(directory, folderName) : new File(folderName);

        // Set directory to the concatenated path.
        directory = next;
    }

    /**
     * Pops a directory up from the most recently pushed folder.
     */
    public synchronized void popDirectory() {
        // Set the directory to the parent of the currently-used directory.
        directory = (directory != null) ? directory.getParentFile() : null;
    }

}
