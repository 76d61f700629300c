package com.ralvevan.facerrel.sync.local.cycler.task;

import android.content.Context;

import com.ralvevan.facerrel.lib.core.services.util.SyncRequestOptions;
import com.ralvevan.facerrel.lib.core.pipeline.Processor;
import com.ralvevan.facerrel.lib.pipeline.link.ForwardingLink;
import com.ralvevan.facerrel.lib.pipeline.link.RateLimitedLink;
import com.ralvevan.facerrel.lib.task.ActionTask;
import com.ralvevan.facerrel.lib.pipeline.wearable.ModelIdExtractor;
import com.ralvevan.facerrel.lib.pipeline.wearable.WatchfaceSyncOperation;
import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.ralvevan.facerrel.lib.task2.TaskFactory;
import com.ralvevan.facerrel.model.cache.loader.CachedWatchfaceLoader;
import com.ralvevan.facerrel.model.store.ParseCollection;
import com.ralvevan.facerrel.sync.collection.CollectionLoader;
import com.ralvevan.facerrel.sync.collection.CollectionWatchfaceLoader;
import com.ralvevan.facerrel.sync.local.cycler.selection.RandomWatchfaceSelector;

/**
 * Loads model data for the fallback operation.
 */
public class FallbackLoaderFactory implements TaskFactory<String, Void, Boolean> {

    //Instance Variables Start
    private Context context = null;
    private SyncRequestOptions callback = null;
    /**
     * There is no setter for this field, so it stays null here and CollectionLoader is used.
     */
    private ParseCollection device = null;
    //Instance Variables End

    //Instance Methods Start

    /**
     * @param context - The app context to use.
     */
    public synchronized void setContext(final Context context) {
        this.context = context;
    }

    /**
     * @return - The app context to use.
     */
    protected synchronized Context getContext() {
        return this.context;
    }

    /**
     * @param callback - The sync callback to notify.
     */
    public synchronized void setCallback(final SyncRequestOptions callback) {
        this.callback = callback;
    }

    /**
     * @return - The sync callback to notify.
     */
    protected synchronized SyncRequestOptions getCallback() {
        return this.callback;
    }

    /**
     * @return - The device to use for the specific fallback option.
     */
    protected synchronized ParseCollection getDevice() {
        return this.device;
    }

    /**
     * Creates a task running the fallback pipeline, rate-limited to 3 ExportCache#DEFAULT_TIMEOUT_UNIT.
     *
     * @return - The created task, or null if no context is set.
     */
    @Override
    public CallbackTask<String, Void, Boolean> createTask() {

        //Begin building the cache pipeline.
        ActionTask result = null;
        // The result is null when no context has been set.
        final Context context = this.getContext();
        if (context != null) {

            //Init. data-appropriate specialized fallback loader.
            Processor fallbackLoader;

            //Attempt to use a constant (ie. pre-defined) device if specified, or use default.
            final ParseCollection targetDevice = this.getDevice();
            // A null device selects CollectionLoader, while a set device makes every run use that
            // one fixed collection.
            if (targetDevice == null) {
                fallbackLoader = new CollectionLoader(context, true);
            } else {
                fallbackLoader = new ConstantDeviceLoader(this, targetDevice);
            }

            //Init. remaining Pipeline Links.
            final CollectionWatchfaceLoader collectionLink = new CollectionWatchfaceLoader(null, null);
            final RandomWatchfaceSelector randomLink = new RandomWatchfaceSelector<>(null, new FallbackStopListener(this, context));
            final ModelIdExtractor objectLink = new ModelIdExtractor<>(null, null);
            final CachedWatchfaceLoader cacheLink = new CachedWatchfaceLoader(context, false);
            final WatchfaceSyncOperation loadLink = new WatchfaceSyncOperation(context, this.getCallback());

            //Link and Create the Cache Pipeline.
            final ForwardingLink pipeline = new RateLimitedLink<>(fallbackLoader, 3, ExportCache.DEFAULT_TIMEOUT_UNIT);
            pipeline.setNext(new ForwardingLink(collectionLink))
                    .setNext(new ForwardingLink(randomLink))
                    .setNext(new ForwardingLink(objectLink))
                    .setNext(new ForwardingLink(cacheLink))
                    .setNext(new ForwardingLink(loadLink));
            result = new ActionTask<>(pipeline);

        }

        //Return the result.
        return result;
    }

}
