package com.ralvevan.facerrel.sync.local.cycler.task;

import android.content.Context;

import com.ralvevan.facerrel.account.UserSession;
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
public class DefaultExportLoaderFactory implements TaskFactory<String, Void, Boolean> {

    //Instance Variables Start
    private Context context = null;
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
     * @return - The created task, or null if no context is set or no user is logged in.
     */
    @Override
    public CallbackTask<String, Void, Boolean> createTask() {
        ActionTask result = null;

        final Context context = this.getContext();
        // Without a context or a current user, no task is created and null is returned.
        if ((context != null) && (UserSession.getCurrentUser() != null)) {

            //Init. Pipeline Links.
            final AuthorWatchfaceLoader collectionLink = new AuthorWatchfaceLoader(context, true);
            final RandomWatchfaceSelector randomLink = new RandomWatchfaceSelector<>(null, new DefaultStopListener(this, context));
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
