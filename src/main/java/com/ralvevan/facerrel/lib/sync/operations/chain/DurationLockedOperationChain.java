package com.ralvevan.facerrel.lib.sync.operations.chain;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.ralvevan.facerrel.lib.sync.operations.Operation;

import java.util.concurrent.TimeUnit;

/**
 * An operation chain which makes a chain of operations take at least a minimum duration, by
 * waiting after the chain has run for whatever time remains.
 */
public class DurationLockedOperationChain<I, O> extends OperationChain<I, O> {

    /*
    Private attributes:
     */
    private final long duration;
    private final TimeUnit durationTimeUnit;

    /*
    Public methods:
     */
    public DurationLockedOperationChain(@NonNull final Operation<I, O> operation, final long duration, final TimeUnit durationTimeUnit) {
        super(operation);
        this.duration = duration;
        this.durationTimeUnit = durationTimeUnit;
    }

    /*
    ChainLink methods:
     */

    @Override
    @WorkerThread
    public void start(I input) throws Exception {
        long startTime = System.currentTimeMillis();

        // Start the intermediary chain as usual
        super.start(input);

        // Calculate and force a wait if we're not at or above the minimum duration
        long endTime = System.currentTimeMillis();
        // For example, 2 seconds converts to 2000 ms; a zero or negative duration never causes a
        // wait.
        long waitTimeMillis = this.durationTimeUnit.toMillis(this.duration);

        // If the chain took 700 ms of a 2000 ms minimum, the thread sleeps the remaining 1300 ms.
        if (endTime < (startTime + waitTimeMillis)) {
            long timeToWait = (startTime + waitTimeMillis) - endTime;

            if (timeToWait > 0) {
                try {
                    // An interruption ends the wait early and is swallowed, so the minimum
                    // duration is not guaranteed.
                    Thread.sleep(timeToWait);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

}
