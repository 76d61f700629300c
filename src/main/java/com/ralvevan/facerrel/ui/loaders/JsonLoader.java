package com.ralvevan.facerrel.ui.loaders;

import android.content.Context;
import android.util.Log;

import com.ralvevan.facerrel.lib.model.CacheableModel;
import com.ralvevan.facerrel.model.cache.WatchfaceCacheLoader;
import com.ralvevan.facerrel.sync.base.TagFilteredLoader;
import com.ralvevan.facerrel.utils.ThreadSafeIdCounter;

/**
 * Loads the cached watchface model for the current ID.
 */
public class JsonLoader extends TagFilteredLoader {

    public static final int PAGE_SIZE = ThreadSafeIdCounter.nextId();

    /**
     * Guarded by this object's lock through the synchronized accessors.
     */
    private String watchfaceId;

    @Override
    public Object loadInBackground() {
        return loadJson();
    }

    /**
     * Our only constructor.
     */
    public JsonLoader(Context context) {
        super(context);
    }

    /**
     * Updates the stored watchface ID used by this loader.
     *
     * @param watchId The new watchface ID.
     */
    public synchronized void setWatchfaceId(String watchId) {
        //Determine whether the current watchface ID has changed:
        boolean changed = ((watchfaceId == null) || (!watchfaceId.equals(watchId)));

        //Save this information:
        this.watchfaceId = watchId;

        //Reload the results if necessary:
        if (changed) {
            // Reloads only when the ID differs, including the first set.
            forceLoad();
        }
    }

    /**
     * @return The current watchface ID that this loader has been configured to match; null if no ID
     * has been provided.
     */
    protected synchronized String getWatchfaceId() {
        // Synchronized so the background load sees the latest ID set on another thread.
        return this.watchfaceId;
    }


    /**
     * Runs on the loader's background thread; a null ID is passed straight to the cache lookup.
     */
    public CacheableModel loadJson() {
        Log.d("onloadfinished" , "start json loader background load");
        //Load with a background thread:
        return WatchfaceCacheLoader.loadWatchface(
                getContext(),
                getWatchfaceId());
    }

}
