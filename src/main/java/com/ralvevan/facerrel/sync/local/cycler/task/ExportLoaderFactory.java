package com.ralvevan.facerrel.sync.local.cycler.task;

import android.content.Context;

import com.ralvevan.facerrel.lib.core.services.util.SyncRequestOptions;
import com.ralvevan.facerrel.lib.pipeline.link.ForwardingLink;
import com.ralvevan.facerrel.lib.pipeline.link.RateLimitedLink;
import com.ralvevan.facerrel.lib.task.ActionTask;
import com.ralvevan.facerrel.lib.pipeline.wearable.ModelIdExtractor;
import com.ralvevan.facerrel.lib.pipeline.wearable.WatchfaceSyncOperation;
import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.ralvevan.facerrel.lib.task2.TaskFactory;
import com.ralvevan.facerrel.model.cache.loader.CachedWatchfaceLoader;
import com.ralvevan.facerrel.sync.fetch.AuthorWatchfaceLoader;
import com.ralvevan.facerrel.sync.local.cycler.selection.RandomWatchfaceSelector;

/**
 * Loads model data for the export operation.
 */
public class ExportLoaderFactory implements TaskFactory<String, Void, Boolean> {

    //Instance Variables Start
    private Context context = null;
    /**
     * The setters and getters synchronize on this, so a task created in createTask sees a
     * consistent context and callback.
     */
    private SyncRequestOptions callback = null;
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
     * Creates a task running the loader pipeline, rate-limited to 3 ExportCache#DEFAULT_TIMEOUT_UNIT.
     *
     * @return - The created task, or null if no context is set.
     */
    @Override
    public CallbackTask<String, Void, Boolean> createTask() {
        // The result stays null when no context has been set.
        ActionTask result = null;

        final Context context = this.getContext();
        if (context != null) {

            //Init. Pipeline Links.
            final AuthorWatchfaceLoader collectionLink = new AuthorWatchfaceLoader(context, false);
            // The stop listener halts cycling when the random selection produces nothing.
            final RandomWatchfaceSelector randomLink = new RandomWatchfaceSelector<>(null, new ExportStopListener(this, context));
            final ModelIdExtractor objectLink = new ModelIdExtractor<>(null, null);
            final CachedWatchfaceLoader cacheLink = new CachedWatchfaceLoader(context, false);
            final WatchfaceSyncOperation loadLink = new WatchfaceSyncOperation(context, this.getCallback());

            //Link and Create the Cache Pipeline.
            final ForwardingLink pipeline = new RateLimitedLink<>(collectionLink, 3, ExportCache.DEFAULT_TIMEOUT_UNIT);
            pipeline.setNext(new ForwardingLink(randomLink))
                    .setNext(new ForwardingLink(objectLink))
                    .setNext(new ForwardingLink(cacheLink))
                    .setNext(new ForwardingLink(loadLink));
            result = new ActionTask<>(pipeline);

        }

        return result;
    }

}
