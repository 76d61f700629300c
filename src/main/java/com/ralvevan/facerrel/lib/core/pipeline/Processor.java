/*
 * Transforms one input value into an output, possibly of another type.
 */
package com.ralvevan.facerrel.lib.core.pipeline;

public interface Processor<I, O> {

    /**
     * Process the provided Object, returning it in an Object of possibly
     * a different Generic Type.
     */
    public O process(I input);
}
