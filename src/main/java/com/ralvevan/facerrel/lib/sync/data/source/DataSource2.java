/*
 * Keeps one value in a ValueStore and renews it from the subclass's load. refresh reads the old
 * value, loads a new one and applies the UpdatePolicy's NullHandling. It then stores the value and
 * notifies listeners only when the value changed or the call was forced. updateState writes
 * without notifying anyone. The whole of refresh runs under the instance lock, listener calls
 * included.
 */
package com.ralvevan.facerrel.lib.sync.data.source;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A value kept in a ValueStore and refreshed through {@link #load(boolean)}; listeners hear of
 * each new value.
 *
 * @param <T> the type of the value
 */
public abstract class DataSource2<T> {

    private final ValueStore<T> store;
    private final UpdatePolicy policy;
    /**
     * Copy-on-write, so a listener may add another listener while being notified. The same
     * listener added twice is called twice.
     */
    private final List<DataListener<T>> listeners = new CopyOnWriteArrayList<>();

    public DataSource2(ValueStore<T> store) {
        this(store, new UpdatePolicy(NullHandling.STORE_NULL));
    }

    public DataSource2(ValueStore<T> store, UpdatePolicy policy) {
        this.store = store;
        this.policy = policy;
    }

    /**
     * Obtain the current value, fresh or cached as the subclass decides.
     *
     * @param force true to bypass any cache
     */
    protected abstract T load(boolean force);

    /**
     * The last stored value; may be null.
     */
    public T getValue() {
        return store.get();
    }

    /**
     * Load the value, store it and tell the listeners when it changed or the load was forced.
     *
     * @return the value now held
     */
    public synchronized T refresh(boolean force) {
        T old = store.get();
        T value = load(force);
        // Under IGNORE_NULL a null load leaves storage untouched and tells no listener, and the
        // caller gets the old value back.
        if (value == null && policy.nullHandling == NullHandling.IGNORE_NULL) {
            return old;
        }
        store.set(value);
        // Change is judged by equals, and two nulls count as equal. With old "a" and new "a" and
        // no force, nobody hears; with old "a" and new null, listeners hear null.
        if (force || (value == null ? old != null : !value.equals(old))) {
            for (DataListener<T> listener : listeners) {
                listener.onDataChanged(value, force);
            }
        }
        return value;
    }

    /**
     * Force a fresh value; listeners are told.
     */
    public T refresh() {
        return refresh(true);
    }

    /**
     * Replace the stored value with one obtained elsewhere (the paired device); listeners are not
     * told, so the value is not sent back.
     */
    public void updateState(T value) {
        store.set(value);
    }

    public void addListener(DataListener<T> listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }
}
