package com.ralvevan.facerrel.lib.sync.operations.chain;

import android.support.annotation.NonNull;

/**
 * An interface defining a single link within a chain of operation, or another chain.
 */
public interface ChainLink<I, O> {

    /**
     * Add / chain another operation chain after this one.
     * @return the intermediary chain.
     */
    public <T> ChainLink<O, T> next(@NonNull ChainLink<O, T> nextLink);

    /**
     * Start this chain link.
     */
    public void start(I input) throws Exception;

}
