/*
 * Maps watchface and font names to file locations and keeps per-instance lists of what is on disk.
 * Face metadata, face data, legacy folders, previews and share files live under external storage,
 * while the cache copies and private fonts live under the app's files directory. The four list
 * methods share one pattern: given a non-null Context, they rescan their folder when asked to or
 * when their cached list is null or empty, and return the cached list itself. Because getInstance
 * builds a new object on each call, these caches are not shared between instances.
 */
package com.ralvevan.facerrel.lib.storage;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.ralvevan.facerrel.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WatchfaceStorage {
    private final File metaDir;
    private final File dataDir;
    private final File legacyDir;

    private final File cacheMetaDir;
    private final File cacheDataDir;

    private final File publicFontDir;
    private final File privateFontDir;

    private final File previewDir;

    private final File shareDir;

    private List<String> faceCache;
    private List<String> legacyCache;

    private List<String> privateFontCache;
    private List<String> publicFontCache;

    /**
     * Returns null for a null Context instead of failing, so callers must check the result.
     */
    public static WatchfaceStorage getInstance(final Context context) {
        return (context == null) ? null : new WatchfaceStorage(context);
    }

    private WatchfaceStorage(final Context context) {
        final File extDir = Environment.getExternalStorageDirectory();
        this.metaDir = new File(extDir, context.getString(R.string.watchface_metadir));
        this.dataDir = new File(extDir, context.getString(R.string.watchface_datadir));
        this.legacyDir = new File(extDir, context.getString(R.string.watchface_legacydir));

        // Cache folders sit under a "cache" subfolder of the app's private files directory and
        // reuse the meta and data folder names from resources.
        this.cacheMetaDir = new File(context.getFilesDir() + File.separator + "cache", context.getString(R.string.watchface_metadir));
        this.cacheDataDir = new File(context.getFilesDir() + File.separator + "cache", context.getString(R.string.watchface_datadir));

        this.publicFontDir = new File(extDir, context.getString(R.string.typeface_publicdir));
        this.privateFontDir = new File(context.getFilesDir(), context.getString(R.string.typeface_privatedir));

        this.previewDir = new File(extDir, context.getString(R.string.watchface_previewdir));

        this.shareDir = new File(extDir + File.separator + "share");
    }

    /**
     * Meta and data files share one base name plus ".face", so a single name locates both halves
     * of a face; legacy faces are folders with no extension.
     */
    public File metaFile(final String name) {
        return new File(metaDir, name + ".face");
    }

    public File dataFile(final String name) {
        return new File(dataDir, name + ".face");
    }

    public File legacyFile(final String name) {
        return new File(legacyDir, name);
    }

    public File getImageDirectory(final String name) {
        return new File(legacyFile(name), "images");
    }

    public File cacheMetaFile(final String name) {
        return new File(cacheMetaDir, name);
    }

    public File cacheDataFile(final String name) {
        return new File(cacheDataDir, name);
    }

    public File shareGifFile(final String name) {
        return new File(shareDir, name + ".gif");
    }

    /**
     * Synchronized so that a rescan and a read of faceCache on another thread cannot interleave. A
     * null Context returns null and leaves the cache untouched.
     */
    public synchronized List<String> listFaces(final Context context, final boolean refresh) {

        List<String> currentList = null;

        // Refresh the cache or abort early if needed
        if (context != null) {

            // Determine whether the cache needs to be updated
            if (refresh || (this.faceCache == null) || (this.faceCache.isEmpty())) {
                // A fresh list replaces the old one, so a list handed out earlier keeps its old
                // contents after a refresh.
                this.faceCache = new ArrayList<>();

                // Expand the current cache
                final String[] names = this.metaDir.list();
                // File.list returns null when the folder is missing or unreadable, which leaves
                // the cache empty and forces another rescan on the next call.
                if (names != null) {
                    for (final String newName : names) {
                        // Skips an entry named like the data folder and any name containing
                        // "_tmp", then strips every ".face" from the name; for example
                        // "clock.face" becomes "clock".
                        if (this.dataDir.getName().equals(newName) == false && newName.contains("_tmp") == false) {
                            this.faceCache.add(newName.replace(".face", ""));
                        }
                    }
                }
            }

            // Update pointer to return
            currentList = this.faceCache;
        }

        // The live cache is returned, not a copy, so changes a caller makes to it show up in later
        // calls until the next rescan.
        return currentList;
    }

    public synchronized List<String> listLegacyFaces(final Context context, final boolean refresh) {

        List<String> currentList = null;

        // Refresh the cache or abort early if needed
        if (context != null) {

            // Determine whether the cache needs to be updated
            if (refresh || (this.legacyCache == null) || (this.legacyCache.isEmpty())) {
                this.legacyCache = new ArrayList<>();

                // Expand the current cache
                final String[] names = this.legacyDir.list();
                if (names != null) {
                    for (final String newName : names) {
                        // Legacy entries keep their full names and exclude entries named like the
                        // meta or data folders, as well as any "_tmp" names.
                        if (this.metaDir.getName().equals(newName) == false && this.dataDir.getName().equals(newName) == false && newName.contains("_tmp") == false) {
                            this.legacyCache.add(newName);
                        }
                    }
                }
            }

            // Update pointer to return
            currentList = this.legacyCache;
        }

        return currentList;
    }

    public File getPublicFontDir() {
        return publicFontDir;
    }

    public File publicFontFile(final String target) {
        return new File(publicFontDir, target + ".ttf");
    }

    public File getPrivateFontDir() {
        return privateFontDir;
    }

    public File privateFontFile(final String target) {
        return new File(privateFontDir, target + ".ttf");
    }

    public synchronized List<String> listPublicFonts(final Context context, final boolean refresh) {

        List<String> currentList = null;

        // Refresh the cache or abort early if needed
        if (context != null) {

            // Determine whether the cache needs to be updated
            if (refresh || (this.publicFontCache == null) || (this.publicFontCache.isEmpty())) {
                this.publicFontCache = new ArrayList<>();

                // Expand the current cache
                final String[] names = this.publicFontDir.list();
                if (names != null) {
                    for (final String newName : names) {
                        // Public font listing drops an entry named like the private font folder;
                        // names keep their file extensions.
                        if (this.privateFontDir.getName().equals(newName) == false) {
                            this.publicFontCache.add(newName);
                        }
                    }
                }
            }

            // Update pointer to return
            currentList = this.publicFontCache;
        }

        return currentList;
    }

    public synchronized List<String> listPrivateFonts(final Context context, final boolean refresh) {

        List<String> currentList = null;

        // Refresh the cache or abort early if needed
        if (context != null) {

            // Determine whether the cache needs to be updated
            if (refresh || (this.privateFontCache == null) || (this.privateFontCache.isEmpty())) {
                this.privateFontCache = new ArrayList<>();

                // Expand the current cache
                final String[] names = this.privateFontDir.list();
                if (names != null) {
                    for (final String newName : names) {
                        // Entries named like the private font folder itself are skipped here too.
                        if (this.privateFontDir.getName().equals(newName) == false) {
                            this.privateFontCache.add(newName);
                        }
                    }
                }
            }

            // Update pointer to return
            currentList = this.privateFontCache;
        }

        return currentList;
    }

    public File getPreviewDir() {
        return previewDir;
    }

    /**
     * Records in the default preferences that stored watchface data changed.
     */
    public void setDataChanged(final Context context, final boolean changed) {
        // apply() stores the flag under the key "watchface_data_changed" asynchronously, so the
        // call returns before the value reaches disk.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("watchface_data_changed", changed).apply();
    }

}
