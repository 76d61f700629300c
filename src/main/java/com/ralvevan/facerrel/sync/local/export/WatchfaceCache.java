package com.ralvevan.facerrel.sync.local.export;

import android.content.Context;

import com.ralvevan.facerrel.lib.storage.NamedBytes;
import com.ralvevan.facerrel.lib.core.services.util.SyncRequestOptions;
import com.ralvevan.facerrel.lib.pipeline.link.ForwardingLink;
import com.ralvevan.facerrel.lib.pipeline.link.RateLimitedLink;
import com.ralvevan.facerrel.lib.task.ActionTask;
import com.ralvevan.facerrel.lib.pipeline.wearable.WatchfaceSyncOperation;
import com.ralvevan.facerrel.model.cache.loader.CachedWatchfaceLoader;

import java.util.concurrent.TimeUnit;

/**
 * Coordinates the Watchface Cache.
 */
public class WatchfaceCache extends ActionTask<String, NamedBytes> {

    //Instance Variables Start
    public static final TimeUnit DEFAULT_TIMEOUT_UNIT = TimeUnit.SECONDS;
    //Instance Variables End

    //Instance Methods Start

    /**
     * Creates a WatchfaceCache which performs the cache operation unbounded.
     *
     * @param context   - The context to use for operation.
     * @param useDraft  - Determines if we should try to load a private draft for the specified ids.
     * @param requester - The sync requester to use.
     * @return - The created cache, or null if the context is null.
     */
    public static WatchfaceCache create(final Context context, final boolean useDraft,
                                        final SyncRequestOptions requester) {

        //Begin building the cache pipeline.
        WatchfaceCache result = null;
        // A null context leaves the result as null, so callers have to check for it.
        if (context != null) {

            //Init. Pipeline Links.
            final CachedWatchfaceLoader cacheLink = new CachedWatchfaceLoader(context, useDraft);
            final WatchfaceSyncOperation loadLink = new WatchfaceSyncOperation(context, requester);

            //Link and Create the Cache Pipeline.
            final ForwardingLink pipeline = new ForwardingLink<>(cacheLink);
            pipeline.setNext(new ForwardingLink(loadLink));
            result = new WatchfaceCache(pipeline);
        }

        //Return the result.
        return result;
    }

    /**
     * Creates a WatchfaceCache which performs the cache operation rate-limited by the specified
     * time units. A timeout of 0 is replaced by 3, and a null unit by DEFAULT_TIMEOUT_UNIT.
     *
     * @param context   - The context to use for operation.
     * @param useDraft  - Determines if we should try to load a private draft for the specified ids.
     * @param requester - The sync requester to use.
     * @param timeout   - The timeout value to use.
     * @param unit      - The granular unit to use for operation.
     * @return - The created cache, or null if the context is null.
     */
    public static WatchfaceCache create(final Context context, final boolean useDraft,
                                        final SyncRequestOptions requester,
                                        final long timeout, final TimeUnit unit) {

        //Set Default Values.
        long defaultTimeout = (timeout == 0) ? 3 : timeout;
        TimeUnit defaultUnit = (unit == null) ? DEFAULT_TIMEOUT_UNIT : unit;

        //Begin building the cache pipeline.
        WatchfaceCache result = null;
        if (context != null) {

            //Init. Pipeline Links.
            final CachedWatchfaceLoader cacheLink = new CachedWatchfaceLoader(context, useDraft);
            final WatchfaceSyncOperation loadLink = new WatchfaceSyncOperation(context, requester);

            //Link and Create the Cache Pipeline.
            final ForwardingLink pipeline = new RateLimitedLink<>(cacheLink, defaultTimeout, defaultUnit);
            pipeline.setNext(new ForwardingLink(loadLink));
            result = new WatchfaceCache(pipeline);
        }

        //Return the result.
        return result;
    }

    /**
     * Constructor.
     *
     * @param pipeline - The pipeline to use.
     */
    private WatchfaceCache(final ForwardingLink<String, NamedBytes> pipeline) {
        super(pipeline);
    }


}
