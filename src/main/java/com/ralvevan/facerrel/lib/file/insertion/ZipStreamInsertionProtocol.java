/*
 * Copies one regular file per call into a zip stream as its own entry, named by the file name
 * under an optional relative folder path. beginDirectory and endDirectory push and pop path
 * segments on the shared currentSubdirectory, so they must be called in nested pairs around the
 * inserts meant for that folder. All three methods are synchronized on the instance, so one path
 * state is shared by every caller. insert never closes the zip stream itself.
 */
package com.ralvevan.facerrel.lib.file.insertion;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

public class ZipStreamInsertionProtocol implements InsertionProtocol<File, ZipOutputStream> {

    /**
     * Relative folder prefix for new entries; null means the zip root.
     */
    private File currentSubdirectory = null;

    @Override
    public synchronized boolean insert(File watchFile, ZipOutputStream os) {
        boolean success = false;

        if (watchFile != null && watchFile.exists() && !watchFile.isDirectory() && os != null) {
            FileInputStream in = null;

            try {
                ZipEntry entry = null;
                if (this.currentSubdirectory != null) {
                    // Example: after beginDirectory("a") and beginDirectory("b"), inserting x.png
                    // creates the entry a/b/x.png, joined with the platform separator.
                    entry = new ZipEntry((this.currentSubdirectory + File.separator + watchFile.getName()));
                }
                else {
                    entry = new ZipEntry(watchFile.getName());
                }

                Log.e(this.getClass().getSimpleName(), "Created new ZipEntry for name [" + entry.getName() + "]");

                os.putNextEntry(entry);

                in = new FileInputStream(watchFile);
                byte buffer[] = new byte[16384];
                int length;

                while ((length = in.read(buffer, 0, buffer.length)) != -1) {
                    os.write(buffer, 0, length);
                }
                success = true;
            }
            catch (IOException e) {
                Log.w(this.getClass().getSimpleName(), "Encountered an unexpected IOException while attempting to write to OutputStream; aborting.", e);
            }
            finally {

                try {
                    // This runs even after a failed copy, so a later insert can start a new entry.
                    os.closeEntry();
                }
                catch (IOException e) {
                    // This might cause an exception, if we were already handling an
                    //      exception in the above try{} block. Either way the entry was
                    //      not written completely, so the insert is reported as failed.
                    success = false;
                }
                IOUtils.closeQuietly(in);
            }
        }

        return success;
    }

    public synchronized void beginDirectory(String dirName) {
        if (this.currentSubdirectory != null) {
            this.currentSubdirectory = new File(this.currentSubdirectory, dirName);
        }
        else {
            this.currentSubdirectory = new File(dirName);
        }
    }

    public synchronized void endDirectory() {
        if (this.currentSubdirectory != null) {
            // For a top-level folder getParentFile returns null, which sends entries back to the
            // root; a/b becomes a, then a becomes null.
            this.currentSubdirectory = this.currentSubdirectory.getParentFile();
        }
        else {
            this.currentSubdirectory = null;
        }
    }

}
