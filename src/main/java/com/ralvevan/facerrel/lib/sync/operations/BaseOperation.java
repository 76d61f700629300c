package com.ralvevan.facerrel.lib.sync.operations;

import com.ralvevan.facerrel.lib.sync.operations.listener.OperationOnCompleteListener;
import com.ralvevan.facerrel.lib.sync.operations.listener.OperationOnStartListener;

/**
 * A base / abstract class which implements functionality which will be needed by most of the
 * 'Operation' types.
 *
 * An Operation represents a block of work that executes synchronously and produces a result.
 */
public abstract class BaseOperation<I, O> implements Operation<I, O> {

    /*
    private instance variables:
     */
    private final OperationOnStartListener<I> onStartListener;
    private final OperationOnCompleteListener<I, O> onCompleteListener;

    /*
    Constructor definition:
     */
    protected BaseOperation(OperationOnStartListener<I> onStartListener, OperationOnCompleteListener<I, O> onCompleteListener) {
        this.onStartListener = onStartListener;
        this.onCompleteListener = onCompleteListener;
    }

    /*
    Public interface methods:
     */

    @Override
    public O execute(I input) throws Exception {
        // Stays null if doWork throws, so the complete listener then receives a null result before
        // the exception propagates.
        O result = null;

        try {
            // Listeners are optional; a null listener is skipped rather than treated as an error.
            if (this.onStartListener != null) {
                this.onStartListener.onStart(input);
            }
        } finally {
            // The work runs even if the start listener throws; the complete listener is always notified
            try {
                result = this.doWork(input);
            } finally {
                if (this.onCompleteListener != null) {
                    // Runs after doWork whether it returned or threw; an exception here replaces
                    // any exception doWork raised.
                    this.onCompleteListener.onComplete(input, result);
                }
            }
        }

        return result;
    }

    /*
    Abstract methods:
     */
    protected abstract O doWork(I input) throws Exception;

}
