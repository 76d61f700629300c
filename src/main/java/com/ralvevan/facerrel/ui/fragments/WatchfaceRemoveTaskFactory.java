package com.ralvevan.facerrel.ui.fragments;

import android.content.Context;

import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.ralvevan.facerrel.lib.task2.TaskFactory;
import com.ralvevan.facerrel.lib.model.Watchface2;

/**
 * A {@link TaskFactory} that creates {@link WatchfaceRemoveTask} instances, once a Context has
 * been set on it.
 */
public final class WatchfaceRemoveTaskFactory
        implements TaskFactory<Watchface2, Void, Boolean> {

    /**
     * A reference to the {@link BaseWatchfaceFragment} that owns the factory.
     */
    final BaseWatchfaceFragment fragment;

    /**
     * A reference to the Context to be assigned when the task is created.
     */
    private Context context;

    /**
     * Instantiates a new WatchfaceRemoveTaskFactory.
     *
     * @param owner A reference to the {@link BaseWatchfaceFragment} that created this
     * factory.
     */
    protected WatchfaceRemoveTaskFactory(final BaseWatchfaceFragment owner) {
        // Starts with no context, so createTask returns null until setContext is called.
        super();
        fragment = owner;
        context = null;
    }

    /**
     * Sets the Context used by `createTask()`.
     *
     * @param ctx A valid context.
     */
    public synchronized void setContext(final Context ctx) {
        // Synchronized on write only; createTask reads the field without the lock.
        context = ctx;
    }

    /**
     * Creates a new {@link WatchfaceRemoveTask} for use by the factory.
     *
     * @return new {@link WatchfaceRemoveTask}, or null if no Context has been set.
     */
    @Override
    public CallbackTask<Watchface2, Void, Boolean> createTask() {
        // A null result means no context has been set yet.
        return context == null ? null : new WatchfaceRemoveTask(this, context);
    }
}
