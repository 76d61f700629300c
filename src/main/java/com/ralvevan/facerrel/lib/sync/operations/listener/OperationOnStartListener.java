package com.ralvevan.facerrel.lib.sync.operations.listener;

/**
 * onStartListener definition for Operations.
 */
public interface OperationOnStartListener<I> {

    /**
     * Called before the work; if it throws, the work and the complete listener still run.
     */
    public void onStart(I input);

}
