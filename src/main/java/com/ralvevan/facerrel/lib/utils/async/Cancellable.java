package com.ralvevan.facerrel.lib.utils.async;

/**
 * This interface can be implemented by an asynchronous component which
 * can be cancelled.
 */
public interface Cancellable {
    /**
     * Adds a listener to the cancellable object which will allow it to be notified
     * when this {@link Cancellable} is cancelled.
     *
     * @param listener The listener to be notified when this is cancelled
     */
    void registerCancellationListener(CancelListener listener);

    /**
     * Removes a listener from the cancellable object.
     *
     * @param listener The listener to remove
     */
    void unregisterCancellationListener(CancelListener listener);


    /**
     * An interface for a listener which will be notified when a {@link Cancellable}
     * object has been cancelled.
     */
    interface CancelListener {
        /**
         * Called by the {@link Cancellable} object when it has successfully
         * been cancelled.
         */
        void onCancelled();
    }
}
