/*
 * Adapts an Operation to a WrappableTask. doInBackground passes the first parameter to the
 * operation and returns the operation's result. Any Exception the operation throws is logged and
 * turned into Boolean.FALSE.
 */
package com.ralvevan.facerrel.lib.sync.operations.task;

import android.support.annotation.NonNull;
import android.util.Log;

import com.ralvevan.facerrel.lib.sync.operations.Operation;
import com.ralvevan.facerrel.lib.utils.async.WrappableTask;

/**
 * Runs an Operation in the background and reports its result.
 */
public class OperationTask<I, O> extends WrappableTask<I, Void, O> {

    // The operation to execute.
    private final Operation<I, O> operation;

    /**
     * Creates a new OperationTask for the specified Operation.
     *
     * @param operation The Operation to execute in the background when this task is asked to run.
     */
    public OperationTask(@NonNull final Operation<I, O> operation) {
        this.operation = operation;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    protected O doInBackground(I... params) {

        // Only the first parameter is used, as in OperationChainTask.
        I input = null;
        // No parameters, or a null array, give the operation a null input; any extra parameters
        // are ignored.
        if (params != null && params.length > 0) {
            input = params[0];
        }

        try {
            // Only Exception is caught, so an Error thrown by the operation still propagates out
            // of doInBackground.
            return this.operation.execute(input);
        } catch (Exception e) {
            Log.w(OperationTask.class.getSimpleName(), "Operation failed with Exception; aborting.", e);
        }

        // Every task here yields a success flag, which listeners read unboxed: a failure is false.
        return (O) Boolean.FALSE;
    }

}
