/*
 * Keeps at most one WrappableTask in flight. start builds and executes a new task only while the
 * task field is null, and sets the wrapper itself as that task's handler. onPostExecute and
 * onCancelled then clear the field through release. Both start and release run under the instance
 * lock.
 */
package com.ralvevan.facerrel.lib.utils.async;

import android.util.Log;

/**
 * Runs at most one WrappableTask at a time: start() builds a fresh task from the builder unless
 * the last one is still running, in which case the request is ignored.
 *
 * @param <I> The task's input type.
 * @param <U> The task's progress type.
 * @param <O> The task's result type.
 */
public class SingleInstanceAsyncTaskWrapper<I, U, O> implements WrappableTask.ExecutionEventHandler<I, U, O> {

    /**
     * Builds a new, not yet executed task for each run.
     */
    public interface WrappableTaskBuilder<I, U, O> {
        WrappableTask<I, U, O> build();
    }

    private final WrappableTaskBuilder<I, U, O> builder;

    /**
     * Non-null from a successful start until that task reports completion or cancellation.
     */
    private WrappableTask<I, U, O> task = null;

    public SingleInstanceAsyncTaskWrapper(final WrappableTaskBuilder<I, U, O> builder) {
        this.builder = builder;
    }

    /**
     * Starts a new task with the given parameters.
     *
     * @return true if a task was started, false if one is still running or none was built.
     */
    public synchronized boolean start(I... params) {
        if (task != null) {
            Log.v(getClass().getSimpleName(), "Task still running; ignoring start request.");
            return false;
        }
        task = builder.build();
        // A builder that returns null leaves the field null, so the next start simply tries again.
        if (task == null) {
            return false;
        }
        // Without this handler release is never reached, and every later start returns false.
        task.setHandler(this);
        task.execute(params);
        return true;
    }

    private synchronized void release(WrappableTask<I, U, O> finished) {
        // The identity check ignores callbacks from a task that is no longer the current one, so a
        // stale completion cannot clear a newer task.
        if (task == finished) {
            task = null;
        }
    }

    @Override
    public void onPreExecute(WrappableTask<I, U, O> task) {
    }

    @Override
    public void onProgressUpdate(WrappableTask<I, U, O> task, U... values) {
    }

    @Override
    public void onPostExecute(WrappableTask<I, U, O> task, O result) {
        release(task);
    }

    @Override
    public void onCancelled(WrappableTask<I, U, O> task, O result) {
        release(task);
    }
}
