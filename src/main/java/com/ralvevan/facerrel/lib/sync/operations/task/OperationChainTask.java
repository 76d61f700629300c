package com.ralvevan.facerrel.lib.sync.operations.task;

import android.support.annotation.NonNull;
import android.util.Log;

import com.ralvevan.facerrel.lib.sync.operations.chain.OperationChain;
import com.ralvevan.facerrel.lib.utils.async.WrappableTask;

/**
 * Runs an OperationChain in the background and reports whether it completed without an Exception.
 */
public class OperationChainTask<I, O> extends WrappableTask<I, Void, Boolean> {

    // The operation chain to execute.
    private OperationChain<I, O> operationChain;

    /**
     * Creates a new OperationChainTask with the specified inputs.
     *
     * @param operationChain The OperationChain to execute in the background when this
     *                       OperationChainTask is asked to run.
     */
    public OperationChainTask(@NonNull final OperationChain<I, O> operationChain) {
        this.operationChain = operationChain;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Boolean doInBackground(I... params) {

        // Initialize defaults
        Boolean result = false;
        // Only the first parameter is used; with no parameters the chain is started with a null
        // input rather than being skipped.
        I input = null;

        // Validate input
        if(params != null && params.length > 0){
            input = params[0];
        }

        try {
            // Start the operation chain with the specified input.
            this.operationChain.start(input);

            // This is reached only when start returns normally, so any Exception thrown by the
            // chain leaves the result false.
            result = true;
        }  catch (Exception e) {
            Log.w(OperationTask.class.getSimpleName(), "Operation failed with Exception; aborting.", e);
        }

        return result;

    }

}
