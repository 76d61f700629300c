package com.ralvevan.facerrel.lib.pipeline.link;

import java.util.concurrent.TimeUnit;

import com.ralvevan.facerrel.lib.core.pipeline.Processor;

/**
 * Forwarding link that makes each accept call take at least the configured delay, including
 * downstream processing time.
 */
public class RateLimitedLink<I,O> extends ForwardingLink<I,O> {

    /**
     * Despite the name, this holds the delay in the units given by unit, converted to milliseconds
     * on every call.
     */
    private final long delayMillis;
    private final TimeUnit unit;

    public RateLimitedLink(Processor<I,O> transformer, long delay, TimeUnit unit) {
        super(transformer);

        this.delayMillis = delay;
        this.unit = unit;
    }

    @Override
    public void accept(I instance) {
        // Capture current time before processing
        final long startTime = System.currentTimeMillis();

        // Perform the input transformation
        super.accept(instance);

        // Capture current time after processing
        final long endTime = System.currentTimeMillis();

        // Check to see if the processing time was less than
        // the configured delay threshold
        final long delay = this.unit.toMillis(delayMillis);

        // Example: delay 100 ms, processing took 30 ms, so the thread sleeps the remaining 70 ms;
        // if processing took 100 ms or more, no sleep happens.
        if (endTime < startTime + delay) {
            // Determine remaining time required to maintain
            // the configured delay period
            final long remainingDelay = (startTime + delay) - endTime;

            // Regulate processing time
            if (remainingDelay > 0) {
                // An interrupt cuts the sleep short and the interrupt status is not restored, so
                // callers cannot observe it.
                try {
                    Thread.sleep(remainingDelay);
                } catch (InterruptedException ex) {
                    // Explicitly ignore
                }
            }
        }
    }
}
