/*
 * Keeps at most one CallbackTask alive per controller: start asks the factory for a task,
 * registers itself as its listener and runs it on the shared cached pool. The stored reference is
 * cleared when the task reports a result or a cancellation, when cancel succeeds, or through
 * release, and until then further start calls are refused. Every change to the reference is
 * synchronized on the controller.
 */
package com.ralvevan.facerrel.lib.task2;

import android.util.Log;

/**
 * TaskController is the main interface of this package. It contains the logic needed to manage
 * a single, running instance of a given asynchronous Task, using a CallbackTask. This interface:
 *
 * 1) Ensures that only one instance (Task granularity) of a CallbackTask can run at a time.
 * 2) Allows specified clients to cancel a running task.
 * 3) Selects with which parameters we will kick off each new CallbackTask.
 * 4) Provides a mechanism for cleanup of Task references.
 *
 * @param <I> the request metadata
 * @param <U> the generic progress value
 * @param <O> the result of the computation
 */
public class TaskController<I, U, O> implements TaskListener<I, U, O> {

    private final TaskFactory<I, U, O> taskFactory;

    /**
     * The single live task, or null when a new one may be started.
     */
    private CallbackTask<I, U, O> task = null;

    public TaskController(final TaskFactory<I, U, O> taskFactory) {
        this.taskFactory = taskFactory;
    }

    /**
     * Provides the main interface of this package and allows clients to start a task.
     * @param params the parameters to pass to the Task (varargs).
     * @return true if the Task was successfully started, false if not. Could be false if the
     * Task is still running, or if the factory did not create one.
     */
    public synchronized boolean start(I... params) {
        boolean result = false;
        if(task == null) {
            Log.v(getClass().getSimpleName(), "No Task reference existed; creating a new one.");
            // If the factory returns null, the reference stays empty, so a later start tries
            // again.
            task = taskFactory.createTask();
            if(task != null) {
                // The listener is attached before executeOnExecutor so the controller receives
                // every callback, including the final one that clears the reference.
                task.setListener(this);
                task.executeOnExecutor(TaskExecutors.getCachedExecutor(), params);
                result = true;
            }
        } else {
            Log.v(getClass().getSimpleName(), "Task reference already existed; ignoring creation request.");
        }
        return result;
    }

    /**
     * Provides the main cancel mechanism for this package, cancelling the main Task reference,
     * if it exists.
     * @return true if the reference existed and was cancelled successfully, false if not. Could be
     * false if the Task has already completed or simply can't be cancelled.
     */
    public synchronized boolean cancel() {
        boolean cancelled = false;
        if(task != null) {
            // cancel(true) also interrupts the worker thread. A false return, as for a task that
            // has already finished, keeps the reference until the task's own callback releases it.
            cancelled = task.cancel(true);
            if(cancelled) {
                task = null;
            }
        }
        return cancelled;
    }

    /**
     * Clears any internal reference using a provided Task reference if it matches an internal
     * reference.
     * @param task the task we would like to release from this controller.
     * @return true if the reference matched and was cleared, false if not.
     */
    public synchronized boolean release(final CallbackTask<I, U, O> task) {
        boolean released = false;
        // Comparing by identity stops a late callback from an old task clearing a newer one:
        // cancel A, start B, and A's onCancelled then calls release(A), which leaves B in place.
        if(this.task == task) {
            this.task = null;
            released = true;
        }
        return released;
    }

    @Override
    public void onStarted(CallbackTask<I, U, O> task) {
        // Nothing
    }

    @Override
    public void onProgress(CallbackTask<I, U, O> task, U... progress) {
        // Nothing
    }

    @Override
    public void onResult(CallbackTask<I, U, O> task, O result) {
        // Runs on the main thread after the task finishes, so the next start can create a fresh
        // task.
        release(task);
    }

    @Override
    public void onCancelled(CallbackTask<I, U, O> task, O result) {
        // This can be reached twice for one cancellation; the second release finds no match and
        // returns false.
        release(task);
    }
}
