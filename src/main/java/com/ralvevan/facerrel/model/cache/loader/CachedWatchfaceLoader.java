/*
 * Pipeline task that turns a watchface id into its zip bytes. The source is fixed once at
 * construction: draft loaders always fetch remotely through
 * WatchfaceCacheLoader.fetchWatchfaceData, and the others go through getWatchfaceData, which
 * checks local caches first. compute hands each id to loadData, and the context and callbacks are
 * passed to the parent ContextTask.
 */
package com.ralvevan.facerrel.model.cache.loader;

import android.content.Context;

import com.ralvevan.facerrel.lib.core.pipeline.ContextTask;
import com.ralvevan.facerrel.lib.pipeline.callback.ResultCallback2;
import com.ralvevan.facerrel.lib.pipeline.callback.ValueCallback;
import com.ralvevan.facerrel.lib.storage.NamedBytes;
import com.ralvevan.facerrel.model.cache.WatchfaceCacheLoader;

public class CachedWatchfaceLoader extends ContextTask<String, NamedBytes> {

    /**
     * If TRUE, fetch draft data for the watchface. If FALSE, default to cached data.
     */
    private final boolean useDraft;

    public CachedWatchfaceLoader(final Context context, final boolean useDraftData) {
        // Both callbacks are passed as null.
        this(context, useDraftData, null, null);
    }

    public CachedWatchfaceLoader(final Context context, final boolean useDraftData,
                                 final ValueCallback<String> progressUpdateCallback,
                                 final ResultCallback2<String, NamedBytes> watchfaceCallback) {

        super(context, progressUpdateCallback, watchfaceCallback);
        this.useDraft = useDraftData;
    }

    @Override
    protected NamedBytes compute(final String item) {
        return loadData(item);
    }

    /**
     * A null id returns null without touching any source. A non-null id can still yield null when
     * every source misses.
     */
    protected NamedBytes loadData(final String watchfaceId) {

        NamedBytes watchfaceResult = null;

        if (watchfaceId != null) {

            watchfaceResult = (useDraft) ? WatchfaceCacheLoader.fetchWatchfaceData(getContext(), watchfaceId)
                    : WatchfaceCacheLoader.getWatchfaceData(getContext(), watchfaceId);
        }

        return watchfaceResult;
    }
}
