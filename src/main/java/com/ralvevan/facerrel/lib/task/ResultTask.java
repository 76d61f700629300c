package com.ralvevan.facerrel.lib.task;

import android.util.Log;

import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.ralvevan.facerrel.lib.core.pipeline.Processor;

/**
 * An implementation of {@link AsyncTask} that facilitates the execution of a
 * long-running processing operation on an async thread - see {@link Processor}
 * for more details.
 *
 * @param <I> The type of object to be input to the operation for processing.
 * @param <O> The type of object to be output by the operation after processing.
 *
 */
public class ResultTask<I, O> extends CallbackTask<I, Void, O> {

    /**
     * The processor to run.
     */
    private final Processor<I, O> operation;

    /**
     * Instantiates a new ResultTask with the provided processor.
     *
     * @param operation - The processor to run.
     */
    public ResultTask(Processor<I, O> operation) {
        this.operation = operation;
    }

    /**
     * @see android.os.AsyncTask#doInBackground(Object... params)
     */
    @Override
    protected O doInBackground(final I... params) {
        // With no arguments the processor is never called and the task yields null, the same
        // result as a failed run.
        if (params != null && params.length > 0) {
            try {
                // Only params[0] is processed; a null result from process() is indistinguishable
                // from failure to the caller.
                return operation.process(params[0]);
            }
            catch (Exception e) {
                Log.w(ResultTask.class.getSimpleName(), "Operation failed with Exception; aborting.", e);
            }
        }
        return null;
    }

}
