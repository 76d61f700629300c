/*
 * Extends TaskController so that starting a Task also shows a dialog on the current Activity, and
 * the Task's result takes the dialog down. execute starts the Task, hands a TaskSubmitter dialog a
 * CancelTask bound to this runner, then shows the dialog. onResult lets the controller handle the
 * result first, then finishes or dismisses the dialog, then calls onComplete. setActivity must
 * come before execute for the dialog to appear.
 */
package com.ralvevan.facerrel.lib.task2;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;

import com.ralvevan.facerrel.ui.syncing.SyncingDialogFragment;

/**
 * A TaskController that shows a dialog on its Activity while the Task runs. Cancelling the dialog
 * cancels the Task; when the Task completes, a SyncingDialogFragment plays its end animation and
 * dismisses itself, any other dialog is dismissed.
 *
 * @param <I> the request metadata
 * @param <U> the generic progress value
 * @param <O> the result of the computation
 */
public class TaskRunner<I, U, O> extends TaskController<I, U, O> {
    private final DialogFragment dialog;
    /**
     * Set and read under the instance lock; while it is null, execute still starts the Task but
     * shows no dialog.
     */
    private Activity activity;

    public TaskRunner(final TaskFactory<I, U, O> taskFactory, final DialogFragment dialog) {
        super(taskFactory);
        this.dialog = dialog;
    }

    public synchronized void setActivity(final Activity activity) {
        this.activity = activity;
    }

    public synchronized Context getContext() {
        return activity;
    }

    /**
     * Starts the Task and shows the dialog.
     * @return true if the Task was started.
     */
    public synchronized boolean execute(I... params) {
        boolean started = start(params);
        // Shown only when the Task really started and the dialog is not already added, so a repeat
        // call while it is up does not show it twice.
        if (started && dialog != null && activity != null && !dialog.isAdded()) {
            // The CancelTask is submitted before show, so the dialog holds it from the moment it
            // appears.
            if (dialog instanceof TaskSubmitter) {
                ((TaskSubmitter) dialog).submit(new CancelTask(this));
            }
            dialog.show(activity.getFragmentManager(), getClass().getSimpleName());
        }
        return started;
    }

    @Override
    public void onResult(CallbackTask<I, U, O> task, O result) {
        super.onResult(task, result);
        // The isAdded check skips a dialog that was never shown or is already gone.
        // dismissAllowingStateLoss lets the dismissal go through even after the Activity has saved
        // its state.
        if (dialog != null && dialog.isAdded()) {
            if (dialog instanceof SyncingDialogFragment) {
                ((SyncingDialogFragment) dialog).finishAnimation();
            } else {
                dialog.dismissAllowingStateLoss();
            }
        }
        // Runs whether or not a dialog was handled.
        onComplete(task, result);
    }

    /**
     * Called on the UI thread once the Task has delivered its result.
     */
    public void onComplete(CallbackTask<I, U, O> task, O result) {
        // Nothing
    }

    /**
     * Cancels the running Task of a TaskRunner.
     */
    static class CancelTask implements Task {
        private final TaskController<?, ?, ?> controller;

        CancelTask(final TaskController<?, ?, ?> controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            // Holds the controller, not a Task, so it cancels whatever Task that controller is
            // running at that moment.
            controller.cancel();
        }
    }
}
