/*
 * Loads the draft version of a watchface instead of the published one. JsonLoader's background
 * load calls loadJson, which here reads the draft for the stored watchface ID from the cache
 * loader.
 */
package com.ralvevan.facerrel.ui.loaders;

import android.content.Context;

import com.ralvevan.facerrel.lib.model.CacheableModel;
import com.ralvevan.facerrel.model.cache.WatchfaceCacheLoader;
import com.ralvevan.facerrel.utils.ThreadSafeIdCounter;

public class JsonListLoader extends JsonLoader {

    public static final int LIMIT = ThreadSafeIdCounter.nextId();

    /**
     * Our only constructor.
     */
    public JsonListLoader(Context context) {
        super(context);
    }

    @Override
    public CacheableModel loadJson() {
        return loadJsonList();
    }

    protected CacheableModel loadJsonList() {
        //Load with a background thread:
        return WatchfaceCacheLoader.getDraftWatchface(
                getContext(),
                getWatchfaceId());
    }
}
