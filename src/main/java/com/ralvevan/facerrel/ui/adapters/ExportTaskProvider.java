package com.ralvevan.facerrel.ui.adapters;

import android.content.Context;

import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.ralvevan.facerrel.lib.task2.TaskFactory;

/**
 * Task factory for exporting a watchface as a draft; creates {@link SnackbarTask} instances
 * and no task while the context is null.
 */
public final class ExportTaskProvider implements
        TaskFactory<Watchface2, Void, Boolean> {

    final WatchfaceMenuClickListener owner;

    Context context;

    protected ExportTaskProvider(WatchfaceMenuClickListener owner) {
        this.owner = owner;
        this.context = null;
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    @Override
    public CallbackTask<Watchface2, Void, Boolean> createTask() {
        // The snackbar task reads this provider's context again when it finishes.
        return context == null ? null : new SnackbarTask(this, this.context);
    }
}
