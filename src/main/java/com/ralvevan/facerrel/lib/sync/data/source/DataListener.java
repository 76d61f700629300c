package com.ralvevan.facerrel.lib.sync.data.source;

/**
 * Told of each new value a DataSource2 takes.
 *
 * @param <T> the type of the value
 */
public interface DataListener<T> {

    /**
     * @param value the new value; may be null
     * @param force true when the update was forced
     */
    void onDataChanged(T value, boolean force);
}
