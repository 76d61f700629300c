package com.ralvevan.facerrel.ui.adapters;

import android.content.Context;

import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.ralvevan.facerrel.lib.task2.TaskFactory;
import com.ralvevan.facerrel.sync.task.RemoveWatchfacesTask;

/**
 * Task factory for the {@link RemoveWatchfacesTask} class.  The factory will only
 * generate tasks when the context is not null.
 */
public final class RemoveTaskProvider implements
        TaskFactory<Watchface2, Void, Boolean> {

    final WatchfaceMenuClickListener owner;

    private Context context;

    protected RemoveTaskProvider(WatchfaceMenuClickListener owner) {
        this.owner = owner;
        this.context = null;
    }

    /**
     * Sets the context used for newly created tasks.
     *
     * @param context The context for the tasks, or null to create no tasks.
     */
    public synchronized void setContext(Context context) {
        this.context = context;
    }

    @Override
    public CallbackTask<Watchface2, Void, Boolean> createTask() {
        // A new task is built for each call with the context current at that moment.
        return context == null ? null : new RemoveWatchfacesTask(context);
    }
}
