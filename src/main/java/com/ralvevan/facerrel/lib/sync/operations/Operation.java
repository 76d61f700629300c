package com.ralvevan.facerrel.lib.sync.operations;

import android.support.annotation.WorkerThread;

/**
 * An 'Operation' defines a block of work that needs to be performed
 * synchronously. When complete the operation returns a value back to the calling thread.
 */
public interface Operation<I, O> {

    /**
     * Execute the Operation and return the result.
     */
    @WorkerThread
    public O execute(I input) throws Exception;

}
