package com.ralvevan.facerrel.ui.syncing;

import android.app.DialogFragment;
import android.content.DialogInterface;

import com.ralvevan.facerrel.lib.task2.Task;
import com.ralvevan.facerrel.lib.task2.TaskSubmitter;

/**
 * This is an improvement on DialogFragment which provides
 * a way for a Task to attach to the dialog and be run when
 * the user cancels, whether by backing out or clicking away
 * from the dialog.
 */
public class CancelableDialogFragment extends DialogFragment
        implements TaskSubmitter {

    // The task that will run on dialog cancel
    private Task cancelCallback;

    /**
     * Only one cancel task is held, so a later submit replaces any earlier one.
     */
    @Override
    public synchronized void submit(Task task) {
        cancelCallback = task;
    }

    /**
     * Runs the task only when the dialog is cancelled by back or an outside touch, not when
     * dismiss() is called.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelCallback != null) {
            cancelCallback.run();
        }
    }
}
