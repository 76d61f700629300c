package com.ralvevan.facerrel.model.cache;

import android.graphics.Bitmap;

import com.ralvevan.facerrel.lib.model.CacheableModel;
import com.ralvevan.facerrel.lib.typeface2.TypefaceManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * A container which provides the data to render a single Watchface: JSON
 * configuration data and a cache of Bitmap resources.
 * <p>
 * A CachedWatchface may contain:
 * 1. A JSON representation of the watch face.
 * 2. An optional {@link HashMap} of Bitmap images which are used to render the watch face.
 * 3. An optional {@link List} of file names associated with the Watchface. Upon
 * release, a CachedWatchface will remove these files from the typeface cache.
 * <p>
 * For considerations about threading, please note that a CachedWatchface
 * provides a {@link #release()} method which recycles all cached
 * Bitmaps. Bear in mind that this method should not be called while a consumer
 * is processing the data that it provides, as doing so may lead to
 * unpredictable behaviors.
 */
public class CachedWatchface implements CacheableModel {

    private static final String TAG = CachedWatchface.class.getSimpleName();

    /**
     * The id of the Watchface that this data represents.
     */
    private final String watchfaceId;

    /**
     * JSONArray storing the Watchface data.
     */
    private JSONArray jsonData;

    /**
     * A HashMap linking image names to Bitmaps that were loaded for display of the Watchface.
     */
    private HashMap<String, Bitmap> bitmaps = new HashMap<>();

    /**
     * A {@link List} of {@link String} file paths that are removed from
     * the application's {@link android.graphics.Typeface} cache upon release.
     */
    private List<String> filesToDelete = new ArrayList<>();

    /**
     * If TRUE, this object's resources have been released.
     */
    private boolean released = false;

    /**
     * Constructor accepts the ID of the Watchface it represents.
     *
     * @param watchfaceId The ID of the Watchface.
     */
    public CachedWatchface(final String watchfaceId) {
        this.watchfaceId = watchfaceId;
    }

    /**
     * Provide a Bitmap for tracking. The provided Bitmap will be recycled when {@link
     * #release()} is called.
     *
     * @param resourceName The name of the resource corresponding to the Bitmap.
     * @param bitmap       The Bitmap to associate with the resource.
     */
    public synchronized void putBitmap(final String resourceName, final Bitmap bitmap) {
        // Null names and null Bitmaps are silently dropped, so getBitmap never returns a tracked
        // null and release never meets one from this path.
        if ((resourceName != null) && (bitmap != null)) {
            // A second Bitmap under the same name replaces the first without recycling it; only
            // the later one is recycled on release.
            bitmaps.put(resourceName, bitmap);
        }
    }

    /**
     * Get a Bitmap associated with a given resource name.
     */
    @Override
    public synchronized Bitmap getBitmap(String resourceName) {
        return bitmaps.get(resourceName);
    }

    /**
     * Add files to this CachedWatchface's list of files to delete.
     */
    public synchronized void addFilesToDelete(final List<String> files) {
        // Null or empty lists are ignored; duplicates are kept, so a path may be passed to
        // removeTypeface more than once on release.
        if ((files != null) && (files.size() > 0)) {
            this.filesToDelete.addAll(files);
        }
    }

    /**
     * Get the Watchface data.
     */
    @Override
    public synchronized JSONArray getJsonData() {
        return jsonData;
    }

    /**
     * Set the watchface data.
     */
    public synchronized void setJsonData(final JSONArray data) {
        this.jsonData = data;
    }

    /**
     * Recycle all cached Bitmaps and remove the tracked files from the typeface cache.
     */
    public synchronized void release() {
        // Bitmaps are recycled before the map is cleared, so any caller still holding one from
        // getBitmap gets a recycled Bitmap afterwards.
        if ((bitmaps != null) && (bitmaps.size() > 0)) {
            for (final String key : bitmaps.keySet()) {
                final Bitmap bitmap = bitmaps.get(key);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            bitmaps.clear();
        }

        // The file list is not cleared, so calling release twice asks the typeface cache to remove
        // the same paths again.
        if ((filesToDelete != null) && (filesToDelete.size() > 0)) {
            for (final String file : filesToDelete) {
                TypefaceManager2.getInstance().removeTypeface(file);
            }
        }

        // Set after both loops, so isReleased turns true only once recycling and typeface removal
        // have run; jsonData is left in place.
        released = true;
    }

    @Override
    public int getVersion() {
        // Always version 0; nothing here tracks versions.
        return 0;
    }

    @Override
    public boolean isDraft() {
        // Always false, even for instances created by WatchfaceCacheLoader.createDraft under an id
        // ending in ":draft".
        return false;
    }

    @Override
    public synchronized boolean isReleased() {
        return released;
    }
}
