package com.ralvevan.facerrel.utils.cache;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;
import com.jakewharton.disklrucache.DiskLruCache.Snapshot;
import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.utils.CacheKeys;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/*
 * Singleton wrapper around a DiskLruCache of watchface data files. If the underlying cache
 * cannot be opened, all subsequent calls fail gracefully. Unchecked exceptions are not caught.
 */
public class DiskCache {

    private static DiskCache instance;

    /**
     * Synchronized so concurrent first calls build only one instance; the context passed on later
     * calls is ignored.
     */
    public static synchronized DiskCache getInstance(final Context context) {

        if(instance == null) {
            instance = new DiskCache(context);
        }

        return instance;
    }

    private DiskLruCache cache;

    public DiskCache(final Context context) {

        String cachePath = null;

        // Use the internal cache directory only when external storage is not mounted and is
        // removable; otherwise use the external cache directory:
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || ! CacheDirs.isExternalStorageRemovable()) {
            // Taken when external storage is mounted or cannot be removed; an unmounted removable
            // card falls back to the internal cache.
            cachePath = CacheDirs.getDiskCacheDir(context).getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        DiskLruCache temp = null;

        // The cache is keyed by app version code, so the version code passed here decides which
        // existing entries stay valid; the size limit is 512 MiB (536870912 bytes).
        try {
            // Open the cache:
            temp = DiskLruCache.open(
                    // Directory:
                    new File(cachePath + File.separator + "watchfaces"),
                    // App version code:
                    App.getInstance().getVersionCode(),
                    // One value per entry:
                    1,
                    // Maximum cache size, in bytes:
                    536870912L);

        } catch (IOException e) {
            // A failed open leaves the cache null, and every public method then returns false or
            // null instead of throwing.
            Log.e(getClass().getSimpleName(), "Encountered an unexpected error while attempting to create " +
                    "an instance of DiskLruCache; ignoring, subsequent calls will fail gracefully.", e);
        } finally {
            // Assigned in finally so the field is set on both the success and
            // failure paths.
            cache = temp;
        }
    }

    /**
     * Clear all previously cached data.
     *
     * @return A value of true if the clean operation succeeds, false otherwise.
     */
    public boolean clear() {

        if(cache != null) {

            try {
                final File directory = cache.getDirectory();
                final long maxSize = cache.getMaxSize();
                cache.delete();
                cache = null;
                cache = DiskLruCache.open(directory, App.getInstance().getVersionCode(), 1, maxSize);
                return true;
            } catch (IOException e) {
                Log.w(getClass().getSimpleName(), "Encountered an unexpected IOException while " +
                        "attempting to clear the cache; aborting, the cache may contain stale entries.", e);
            }
        }

        return false;
    }

    /**
     * Remove a specific entry from the DiskLruCache.
     *
     * @param id The cache ID (NOT hashed).
     *
     * @return A value of true if a cached entry is successfully deleted, false otherwise; may
     * also return false if an IO exception is encountered.
     */
    public boolean remove(final String id) {

        // Null, empty or whitespace-only IDs are rejected before hashing and count as not removed.
        if(cache != null && id != null && ! "".equals(id.trim())) {

            final String key = toKey(id);

            try {
                return cache.remove(key);
            } catch (IOException e) {
                Log.w(getClass().getSimpleName(), "Encountered an unexpected IOException while " +
                        "attempting to remove an entry from the cache; aborting, the entry may still exist.", e);
            }
        }

        return false;
    }

    /**
     * Get the data associated with the specified ID from the cache.
     *
     * @param id The cache ID (NOT hashed).
     *
     * @return The cached data if it could be successfully fetched, null otherwise.
     */
    public byte[] get(final String id) {

        byte[] data = null;

        // The same ID rules as remove apply; a rejected ID returns null just like a miss.
        if(cache != null && id != null && ! "".equals(id.trim())) {

            Snapshot cacheEntry = null;
            final String key = toKey(id);

            try {
                cacheEntry = cache.get(key);

                // Cache miss:
                if(cacheEntry == null) {
                    // A miss returns null without touching any stream; the finally block skips
                    // close because the entry is null.
                    return data;
                }

                // Load the associated stream:
                final InputStream in = cacheEntry.getInputStream(0);

                if(in != null) {

                    BufferedInputStream bin = null;
                    ByteArrayOutputStream out = null;

                    try {
                        // Reads byte by byte through an 8 KB buffer, so per-byte reads do not
                        // reach the underlying stream.
                        bin = new BufferedInputStream(in, 8192);
                        out = new ByteArrayOutputStream();

                        int read = -1;
                        while((read = bin.read()) != -1) {
                            out.write(read);
                        }

                        // Get the returnable object:
                        data = out.toByteArray();
                    } finally {
                        // Clean up the streams:
                        if(out != null) {
                            // Only the output stream is closed here; the entry stream is released
                            // when the snapshot is closed below.
                            out.close();
                        }
                    }
                }

            } catch (IOException e) {
                Log.w(getClass().getSimpleName(), "Encountered an unexpected IOException while " +
                        "attempting to fetch a cached watchface datafile; aborting, returning null.", e);
            } catch (IllegalArgumentException e) {
                Log.e(getClass().getSimpleName(), "Encountered an unexpected IllegalArgumentException " +
                        "while attempting to fetch a cached watchface datafile (are you using a valid ID?); " +
                        "aborting, returning null", e);
            } finally {
                // Always closes the snapshot, even on an exception, so the entry is not left held
                // open.
                if(cacheEntry != null) {
                    cacheEntry.close();
                }
            }
        }

        return data;
    }

    /**
     * Convert a cache ID to the associated cache key.
     *
     * @param id The cache ID (NOT hashed).
     * @return A cache key.
     */
    private String toKey(final String id) {
        return CacheKeys.toKey(id);
    }
}
