/*
 * Loads a face's metadata on a cache miss. create looks for the face's bundle file and then its
 * raw data file, reads the metadata entry from the zip, and parses it with WatchfaceFactory.
 * LruCache calls create for a missing key, and a null result is not stored. A missing or
 * unreadable face is therefore tried again on the next get.
 */
package com.ralvevan.facerrel.cache;

import android.content.Context;
import android.util.Log;
import android.util.LruCache;

import com.ralvevan.facerrel.lib.model.Watchface;
import com.ralvevan.facerrel.lib.storage.WatchfaceStorage;
import com.ralvevan.facerrel.lib.storage.io.ContentType;
import com.ralvevan.facerrel.lib.storage.io.ZipTextReader;
import com.ralvevan.facerrel.model.watchface.WatchfaceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A LRU Cache of watchface metadata, read from the description in each stored watchface file.
 */
class WatchfaceDataCache extends LruCache<String, Watchface> {

    private final Context context;

    /**
     * The store this cache serves; the loading below never reads it.
     */
    final WatchfaceStore owner;

    public WatchfaceDataCache(WatchfaceStore owner, Context context, int maxSize) {
        super(maxSize);
        this.owner = owner;
        this.context = context;
    }

    @Override
    protected Watchface create(String watchfaceID) {
        WatchfaceStorage storage = WatchfaceStorage.getInstance(this.context);

        // Same order as the face data: the bundle file, then the raw data file.
        File watchfaceFile = storage.cacheDataFile(watchfaceID);
        if (!watchfaceFile.exists()) {
            watchfaceFile = storage.dataFile(watchfaceID);
        }
        if (!watchfaceFile.exists()) {
            return null;
        }

        try {
            // The file stream goes to ZipTextReader. A null description yields null instead of a
            // parse.
            String description = new ZipTextReader(ContentType.METADATA).read(new FileInputStream(watchfaceFile));
            return description != null ? WatchfaceFactory.parseJson(new JSONObject(description), watchfaceID) : null;
        } catch (FileNotFoundException | JSONException e) {
            Log.w(this.getClass().getSimpleName(), "Unable to read the description of watchface [" + watchfaceID + "]; aborting.", e);
            return null;
        }
    }
}
