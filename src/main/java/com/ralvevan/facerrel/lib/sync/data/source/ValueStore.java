/*
 * Wraps one persisted value behind get and set, which forward straight to the subclass's load and
 * save. No caching happens here, so every get reads storage again.
 */
package com.ralvevan.facerrel.lib.sync.data.source;

/**
 * Storage for one value: subclasses persist it, callers read and write it through get/set.
 *
 * @param <T> the type of the stored value
 */
public abstract class ValueStore<T> {

    /**
     * Read the stored value, or null when none is stored.
     */
    public T get() {
        return load();
    }

    /**
     * Store a new value; returns true when it was saved.
     */
    public boolean set(T value) {
        return save(value);
    }

    protected abstract boolean save(T value);

    protected abstract T load();
}
