/*
 * A stage in a chain that accepts inputs of one type and passes its outputs to the stage given to
 * setNext.
 */
package com.ralvevan.facerrel.lib.pipeline.link;

public interface Link<I, O> {

    <T> Link<O,T> setNext(Link<O,T> next);

    void accept(I instance);

}
