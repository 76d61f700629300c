/*
 * Extracts a zip entry by entry, checking each entry's canonical path against the destination's
 * before writing it. Any IOException, including a path outside the destination, stops extraction
 * and calls onReset, and files already written stay in place. onReady is called only after every
 * entry has been written.
 */
package com.ralvevan.facerrel.lib.export;

import android.util.Log;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts every entry of a zip archive into a destination folder on the calling thread, then
 * calls onReady, or onReset if the archive could not be read.
 */
public class Unzipper {
    private final String location;
    private final String zipFile;
    private final Listener listener;

    public Unzipper(String location, String zipFile, Listener listener) {
        this.location = location;
        this.zipFile = zipFile;
        this.listener = listener;
    }

    public void unzip() {
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File target = new File(location, entry.getName());
                // Canonical paths resolve ".." and links, so an entry named ../x ends up outside
                // base and is refused.
                String base = new File(location).getCanonicalPath();
                String targetPath = target.getCanonicalPath();
                // Matching base plus a separator stops a sibling folder such as /data/out2 from
                // passing as inside /data/out.
                if (!targetPath.equals(base) && !targetPath.startsWith(base + File.separator)) {
                    throw new IOException("Entry [" + entry.getName() + "] lies outside [" + location + "]");
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Entries can come without their directory entries, so the parent folders are
                // created for every file.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    // Copies only the current entry, because ZipInputStream reports end of stream
                    // at the end of each entry.
                    IOUtils.copy(zin, out);
                } finally {
                    out.close();
                }
                zin.closeEntry();
            }
        } catch (IOException e) {
            Log.w(Unzipper.class.getSimpleName(), "Could not unzip [" + zipFile + "] into [" + location + "]; aborting.", e);
            listener.onReset();
            return;
        } finally {
            // Closes the archive on both paths. onReset runs before this; onReady runs after it.
            IOUtils.closeQuietly(zin);
        }
        listener.onReady();
    }
}
