/*
 * Loads watch face data from local caches or the remote service, stores it, and returns it either
 * as a CachedWatchface or as raw NamedBytes. After a remote fetch, the bytes are saved in
 * WatchfaceStore under an id and unpacked with TypefaceManager2.extractFromZipStream, and then the
 * store is read back. As a result, every CachedWatchface returned here comes from
 * WatchfaceStore.getFaceData. Drafts are kept under a separate id. The two NamedBytes methods
 * build no CachedWatchface: one walks a chain of local sources before going remote, and the other
 * always goes remote.
 */
package com.ralvevan.facerrel.model.cache;

import android.content.Context;
import android.util.Log;

import com.ralvevan.facerrel.cache.WatchfaceStore;
import com.ralvevan.facerrel.lib.storage.NamedBytes;
import com.ralvevan.facerrel.lib.typeface2.TypefaceManager2;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.model.sort.WatchfaceUtils;
import com.ralvevan.facerrel.utils.cache.DiskCache;

import java.io.ByteArrayInputStream;

public class WatchfaceCacheLoader {

    /**
     * Same as loadWatchfaceWithCacheOption with forceRefresh false, so a stored copy wins when one
     * exists.
     */
    public static CachedWatchface loadWatchface(final Context context, final String id) {
        return loadWatchfaceWithCacheOption(context, id, false);
    }

    /**
     * Without forceRefresh, a store hit returns at once. Otherwise, or on a miss, the face is
     * fetched remotely and cached. The result is null when the fetch returns null or the store
     * yields nothing after saving.
     */
    public static CachedWatchface loadWatchfaceWithCacheOption(final Context context,
                                                               final String id,
                                                               final boolean forceRefresh) {

        CachedWatchface cachedWatchface;

        if (!forceRefresh) {
            cachedWatchface = getCachedWatchface(context, id);
            if (cachedWatchface != null) {
                return cachedWatchface;
            }
        }

        // Fall back to fetching the watchface if no cached copy exists, or a refresh
        // is requested.
        cachedWatchface = cacheParseWatchface(context, WatchfaceUtils.fetchWatchface(id));

        return (cachedWatchface != null) ? cachedWatchface : null;
    }

    public static CachedWatchface getDraftWatchface(Context context, String id) {
        // Create draft watchface
        return createDraft(context, id);
    }

    public static CachedWatchface getCachedWatchface(final Context context,
                                                     final String id) {
        // Reads WatchfaceStore only; nothing is fetched here.
        return WatchfaceStore.getInstance(context).getFaceData(id);
    }

    public static CachedWatchface cacheParseWatchface(final Context context,
                                                      final ParseWatchface watchface) {

        // A null from fetchWatchface ends the load before anything is written to the store.
        if (watchface == null) {
            return null;
        }

        final byte[] faceBytes = watchface.getData();

        // Save watchface to store
        WatchfaceStore.getInstance(context).saveWatchface(watchface.getId(), faceBytes);

        // Extract bitmaps and fonts
        if (faceBytes != null) {
            // The bytes are read as a zip stream. Extraction is skipped when the face has no data,
            // but the save above has already run.
            TypefaceManager2.extractFromZipStream(context, new ByteArrayInputStream(faceBytes));
        }

        // Read watchface from store
        CachedWatchface wearStandardFace = WatchfaceCacheLoader.getCachedWatchface(context, watchface.getId());

        return wearStandardFace;
    }

    /**
     * Create a draft version of the CachedWatchface, stored under the
     * watchface ID with a ":draft" suffix.
     */
    public static CachedWatchface createDraft(final Context context,
                                              final String id) {

        if ((context == null) || (id == null)) {
            return null;
        }

        // For example, id "abc123" gives "abc123:draft", so a draft never overwrites the entry
        // saved under the plain id.
        final String draftId = id + ":draft";

        // This always fetches remotely; if nothing is found, watchfaceData is null and no draft
        // is created.
        NamedBytes watchfaceData = fetchWatchfaceData(context, id);
        if (watchfaceData == null) {
            return null;
        }

        // Create cached watch face
        byte[] bytes = watchfaceData.getBytes();
        // Same save, extract and read-back order as cacheParseWatchface, keyed by the draft id
        // instead.
        WatchfaceStore.getInstance(context).saveWatchface(draftId, bytes);

        // Extract bitmaps and fonts
        if (bytes != null) {
            TypefaceManager2.extractFromZipStream(context, new ByteArrayInputStream(bytes));
        }

        return WatchfaceCacheLoader.getCachedWatchface(context, draftId);
    }

    /**
     * Tries sources in order: DiskCache, the WatchfaceStore file copy, legacy data packed by
     * zipWatchface, then a remote fetch. The first source that yields bytes wins, and nothing
     * found is written to any cache. Null comes back for a null context, a null or empty id, or
     * when every source misses.
     */
    public static NamedBytes getWatchfaceData(final Context context,
                                              final String id) {

        NamedBytes dataBytes = null;

        if (context == null || id == null || "".equals(id)) {
            return dataBytes;
        }

        // First check the zip cache
        byte[] zipBytes = DiskCache.getInstance(context).get(id);

        if (zipBytes != null) {

            Log.d(WatchfaceCacheLoader.class.getSimpleName(), "Found data for watchface [" + id + "] in ZipCache.");
            dataBytes = new NamedBytes(id, zipBytes);

        } else {

            // Check WatchfaceCache for zip file
            dataBytes = WatchfaceStore.readWatchfaceData(context, id);

            if (dataBytes != null) {

                Log.d(WatchfaceCacheLoader.class.getSimpleName(), "Found data for watchface [" + id + "] in FileWatchfaceCache.");

            } else {

                // Check for legacy data
                dataBytes = WatchfaceStore.zipWatchface(context, id);

                if (dataBytes != null) {

                    Log.d(WatchfaceCacheLoader.class.getSimpleName(), "Found legacy data for watchface [" + id + "] in FileWatchfaceCache.");

                } else {

                    // Attempt to fetch the watchface from Parse
                    ParseWatchface watchface = WatchfaceUtils.fetchWatchface(id);

                    if (watchface != null) {

                        // Remote bytes come from getData() here, while fetchWatchfaceData calls
                        // getDataBytes(true).
                        byte[] watchfaceData = watchface.getData();
                        if (watchfaceData != null) {

                            Log.d(WatchfaceCacheLoader.class.getSimpleName(), "Found data for watchface [" + id + "] in Parse.");
                            // Returning early means the warning below is logged only when the
                            // remote lookup also comes up empty.
                            return new NamedBytes(id, watchfaceData);
                        }
                    }

                    Log.w(WatchfaceCacheLoader.class.getSimpleName(), "Could not find data for watchface [" + id + "].");
                }
            }
        }

        return dataBytes;
    }

    /**
     * Always goes to the remote service and skips every local cache. createDraft uses it, and so
     * does CachedWatchfaceLoader when draft data is requested.
     */
    public static NamedBytes fetchWatchfaceData(final Context context,
                                                final String id) {

        NamedBytes dataBytes = null;

        if (context == null || id == null || "".equals(id)) {
            return dataBytes;
        }

        ParseWatchface watchface = WatchfaceUtils.fetchWatchface(id);

        if (watchface != null) {

            byte[] watchfaceData = watchface.getDataBytes(true);
            if (watchfaceData != null) {

                Log.d(WatchfaceCacheLoader.class.getSimpleName(), "Found data for watchface [" + id + "] in Parse.");
                return new NamedBytes(id, watchfaceData);
            }
        }

        Log.w(WatchfaceCacheLoader.class.getSimpleName(), "Could not find data for watchface [" + id + "].");

        return dataBytes;
    }

}
