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
import com.ralvevan.facerrel.sync.local.cycler.selection.RandomWatchfaceSelector;
import com.ralvevan.facerrel.sync.fetch.MyWatchfacesLoader;

/**
 * A task that pulls down a random watchface from the current wearable user's My Watchfaces
 * collection and sends it to the syncing pipeline for synchronization.
 */
public class CycleSyncTask implements TaskFactory<Void, Void, Boolean> {

    /**
     * The context this task runs with, or null.
     */
    private Context context = null;

    /**
     * Synchronized together with getContext so that a context set from the service thread is
     * visible when createTask runs.
     */
    public synchronized void setContext(Context context) {
        this.context = context;
    }

    /**
     * Retrieves the context, if any, this task has been configured with.
     *
     * @return The context, or null.
     */
    protected synchronized Context getContext() {
        return this.context;
    }

    /**
     * SyncRequestOptions that will be used for this task.
     */
    private SyncRequestOptions cycleOptions = null;

    /**
     * Calling this method provides the task with SyncRequestOptions to use for
     * sending a watchface to a wearable after retrieval.
     *
     * @param options : The options.
     */
    public synchronized void setCycleOptions(SyncRequestOptions options) {
        // The options are read only when createTask builds a chain, so they must be set before the
        // controller starts a task. A later change affects only the next task.
        this.cycleOptions = options;
    }

    /**
     * @return The SyncRequestOptions that will be used for sending a watchface.
     */
    protected synchronized SyncRequestOptions getCycleOptions() {
        return this.cycleOptions;
    }

    /**
     * Builds a new chain on every call. It loads all of the user's My Watchfaces under a rate
     * limit, picks one at random, extracts its model id, loads the cached face and syncs it with
     * the current options.
     */
    @Override
    public CallbackTask<Void, Void, Boolean> createTask() {
        ActionTask task = null;
        // The context is read once into a local variable so the whole chain is built with the same
        // instance.
        Context context = this.getContext();

        // Without a context no chain is built and null is returned, so callers must tolerate a
        // null task.
        if (context != null) {

            // Create the root link.
            ForwardingLink root = null;

            // The root rate-limits loading of all faces in the user's My Watchfaces.
            root = new RateLimitedLink<>(
                    new MyWatchfacesLoader(context),
                    3L,
                    ExportCache.DEFAULT_TIMEOUT_UNIT);

            // Initialize, configure, and chain all other links.
            root.setNext(new ForwardingLink(
                    new RandomWatchfaceSelector<>(null, new CycleSyncListener(this, context))))   // Use RandomWatchfaceSelector for selection and a customized callback listener.
                    .setNext(new ForwardingLink(
                            new ModelIdExtractor<>(null, null)))
                    .setNext(new ForwardingLink(
                            new CachedWatchfaceLoader(context, false)))
                    .setNext(new ForwardingLink(
                            new WatchfaceSyncOperation(context, this.getCycleOptions())));

            // Create an ActionTask around the link chain.
            task = new ActionTask<>(root);
        }

        // Return the Task.
        return task;
    }
}
