/*
 * Holds one state in a PreservedState and renews it through the subclass's update, either on the
 * caller's thread or on a shared background thread. updateState runs update and the store step
 * under the instance lock, then calls every listener outside that lock. Listeners are told after
 * every update, whether or not the state changed. overrideState writes the state without telling
 * them.
 */
package com.ralvevan.facerrel.lib.sync.local.provenance;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A state kept in a PreservedState and renewed through {@link #update(boolean)}, here or on a
 * background thread; listeners hear when each update completes.
 *
 * @param <T> the type of the state
 */
public abstract class DataSource<T> {

    /**
     * Listener told when an update completes.
     */
    public interface OnUpdateCompleteListener<T> {
        void onUpdateComplete(T state, boolean forced);
    }

    /**
     * Update options.
     */
    public static class Options {

        public enum UpdateMode {
            /**
             * A null update result is stored like any other state.
             */
            STORE_NULL,
            /**
             * A null update result is dropped and the last state kept.
             */
            IGNORE_NULL
        }

        final UpdateMode updateMode;

        public Options(UpdateMode updateMode) {
            this.updateMode = updateMode;
        }
    }

    /**
     * Static, so every DataSource of every type shares this one worker thread. Async updates run
     * one at a time in the order they were queued, and a slow update delays all the others.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final PreservedState<T> state;
    private final Options options;
    private final List<OnUpdateCompleteListener<T>> listeners = new CopyOnWriteArrayList<>();

    public DataSource(PreservedState<T> state) {
        this(state, new Options(Options.UpdateMode.STORE_NULL));
    }

    public DataSource(PreservedState<T> state, Options options) {
        this.state = state;
        this.options = options;
    }

    /**
     * Produce the new state; may return the current one when no update is due.
     */
    protected abstract T update(boolean force);

    /**
     * The last stored state; may be null.
     */
    public T getState() {
        return state.get();
    }

    /**
     * Replace the state with one obtained elsewhere (the paired device); listeners are not told,
     * so the state is not sent back.
     */
    public void overrideState(T newState) {
        state.set(newState);
    }

    /**
     * Update on the calling thread, store the result and tell the listeners.
     *
     * @return the state now held
     */
    public T updateState() {
        // The no-argument form is never forced; a forced update comes only through
        // updateAsync(true), a subclass or this package.
        return updateState(false);
    }

    protected T updateState(boolean force) {
        T newState;
        synchronized (this) {
            newState = update(force);
            // Under IGNORE_NULL a null result is replaced by the stored state, so listeners
            // receive the last state, which may itself be null. Under STORE_NULL the null
            // overwrites storage.
            if (newState == null && options.updateMode == Options.UpdateMode.IGNORE_NULL) {
                newState = state.get();
            } else {
                state.set(newState);
            }
        }
        // Runs outside the lock, so a listener may call back into this source, and two concurrent
        // updates may notify in either order. For an async update these calls run on the worker
        // thread.
        for (OnUpdateCompleteListener<T> listener : listeners) {
            listener.onUpdateComplete(newState, force);
        }
        return newState;
    }

    /**
     * Update on a background thread.
     */
    public void updateAsync() {
        updateAsync(false);
    }

    public void updateAsync(final boolean force) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                updateState(force);
            }
        });
    }

    public void addListener(OnUpdateCompleteListener<T> listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }
}
