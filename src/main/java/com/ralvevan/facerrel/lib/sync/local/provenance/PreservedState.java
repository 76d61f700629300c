/*
 * Forwards get and set straight to loadState and saveState, with no caching. Every
 * DataSource.getState call therefore reads storage again, and set returns the subclass's success
 * flag.
 */
package com.ralvevan.facerrel.lib.sync.local.provenance;

/**
 * A state kept in storage that outlives the process; subclasses save and load it.
 *
 * @param <T> the type of the state
 */
public abstract class PreservedState<T> {

    /**
     * The stored state, or null when none is stored.
     */
    public T get() {
        return loadState();
    }

    /**
     * Store a new state; returns true when it was saved.
     */
    public boolean set(T state) {
        return saveState(state);
    }

    protected abstract boolean saveState(T state);

    protected abstract T loadState();
}
