package com.ralvevan.facerrel.sync.barrier;

/**
 * Interface definition for a callback to be invoked by a SyncBarrier.
 */
public interface BarrierListener {

    /**
     * Called upon tripping of the SyncBarrier's internal CyclicBarrier.
     */
    public void onBarrierReached();

    /**
     * Called when the SyncBarrier's callbacks are triggered and its barrier is reset.
     */
    public void onTriggered();

}
