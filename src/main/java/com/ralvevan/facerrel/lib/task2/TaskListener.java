/*
 * Callbacks that a CallbackTask makes at each stage of its life, each passing the task that raised
 * it.
 */
package com.ralvevan.facerrel.lib.task2;

public interface TaskListener<I, U, O> {

    public void onStarted(final CallbackTask<I, U, O> task);

    public void onProgress(final CallbackTask<I, U, O> task, final U... progress);

    public void onResult(final CallbackTask<I, U, O> task, final O result);

    /**
     * partialResult is null when the cancellation comes through the no-argument onCancelled hook.
     */
    public void onCancelled(final CallbackTask<I, U, O> task, final O partialResult);

}
