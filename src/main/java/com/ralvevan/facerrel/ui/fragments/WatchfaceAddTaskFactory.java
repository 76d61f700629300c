package com.ralvevan.facerrel.ui.fragments;

import android.content.Context;

import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.ralvevan.facerrel.lib.task2.TaskFactory;
import com.ralvevan.facerrel.lib.model.Watchface2;

/**
 * A {@link TaskFactory} that creates {@link WatchfaceAddTask} instances, once a Context has been
 * set on it.
 */
public final class WatchfaceAddTaskFactory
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
     * Instantiates a new WatchfaceAddTaskFactory.
     *
     * @param owner A reference to the {@link BaseWatchfaceFragment} that created this
     * factory.
     */
    protected WatchfaceAddTaskFactory(final BaseWatchfaceFragment owner) {
        // The factory starts without a context, so createTask returns null until setContext is
        // called.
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
        // Synchronized on write, while createTask reads the field without the lock.
        context = ctx;
    }

    /**
     * Creates a new {@link WatchfaceAddTask} for use by the factory.
     *
     * @return new {@link WatchfaceAddTask}, or null if no Context has been set.
     */
    @Override
    public CallbackTask<Watchface2, Void, Boolean> createTask() {
        // Callers must handle null, which means setContext has not been called yet.
        return context == null ? null : new WatchfaceAddTask(this, context);
    }
}
