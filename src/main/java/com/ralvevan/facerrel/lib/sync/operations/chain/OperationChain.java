package com.ralvevan.facerrel.lib.sync.operations.chain;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.ralvevan.facerrel.lib.sync.operations.Operation;

/**
 * An execution chain which separates the concept of chaining or linking operations from the
 * concept of waiting for an operation to complete.
 */
public class OperationChain<I, O> implements ChainLink<I, O> {

    /*
    Private instance variables:
     */
    private final Operation<I, O> operation;
    /**
     * Holds at most one successor; a later call to next replaces it.
     */
    private ChainLink<O, ?> nextLink = null;

    /*
    Public methods:
     */
    public OperationChain(@NonNull final Operation<I, O> operation) {
        this.operation = operation;
    }

    /*
    ChainLink methods:
     */

    @Override
    public synchronized <T> ChainLink<O, T> next(@NonNull ChainLink<O, T> nextLink) {
        // Returns the link passed in rather than this, so calls can be chained to extend the chain
        // link by link.
        this.nextLink = nextLink;
        return nextLink;
    }

    @Override
    @WorkerThread
    public void start(I input) throws Exception {
        // Execute the primary Operation, and pass the results to the next link's input (if a next
        // link is specified).
        O result = this.operation.execute(input);

        // Holding the lock across the whole downstream chain blocks concurrent next calls until it
        // finishes.
        synchronized (this) {
            if (nextLink != null) {
                // Runs even when result is null, so each link must handle a null input.
                this.nextLink.start(result);
            }
        }
    }

}
