/*
 * Wraps one compute step with optional observers. process hands the input to the before callback,
 * runs compute, and then reports the input and the output to the after callback. Subclasses supply
 * only compute, and either callback may be null, in which case it is skipped.
 */
package com.ralvevan.facerrel.lib.core.pipeline;

import com.ralvevan.facerrel.lib.pipeline.callback.ResultCallback2;
import com.ralvevan.facerrel.lib.pipeline.callback.ValueCallback;

public abstract class InterceptingProcessor<I, O> implements Processor<I, O> {

    /**
     * Reference to an optional Before ValueCallback.
     */
    private final ValueCallback<I> before;

    /**
     * Reference to an optional After ResultCallback.
     */
    private final ResultCallback2<I, O> after;

    /**
     * Constructor
     */
    protected InterceptingProcessor(ValueCallback<I> before, ResultCallback2<I, O> after) {

        //Assign values specified
        this.before = before;
        this.after = after;
    }

    @Override
    public O process(I input) {

        O output;

        //Notify the 'before' callback
        try {
            if(before != null) {
                // If this throws, compute and the after callback still run in the finally block,
                // then this exception propagates and the computed output is discarded; if compute
                // also throws, its error replaces this one.
                before.onValue(input);
            }
        } finally {

            //Compute the output even if the 'before' callback failed; its exception is rethrown afterwards
            try {
                //Do the work
                output = compute(input);

            } catch (Throwable error) {

                //Notify the callback that a failure occurred (if any callback is specified)
                if(after != null) {
                    // A failed compute reports a null output, so null here can mean either a
                    // failure or a genuinely null result.
                    after.onResult(input, null);
                }

                throw error;
            }

            //Notify the callback that we obtained our result
            if(after != null) {
                after.onResult(input, output);
            }
        }

        //Conclude with the result
        return output;
    }

    protected abstract O compute(I input);
}
