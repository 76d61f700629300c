package com.ralvevan.facerrel.lib.sync.operations.listener;

/**
 * onCompleteListener definition for Operations.
 */
public interface OperationOnCompleteListener<I, O> {

    /**
     * Called after the work, including when it threw; result is null in that case.
     */
    public void onComplete(I input, O result);

}
