package com.ralvevan.facerrel.lib.utils.async;

import android.os.AsyncTask;

/**
 * This class provides a template for an AsyncTask-like wrapper class, whereby
 * the 'onPreExecute', 'onProgressUpdate', 'onPostExecute', and 'onCancelled'
 * methods can either inherited (as with the standard AsyncTask interface) or
 * otherwise implemented via a separate callback interface.
 *
 * @param <I> The data type which should be passed in to the {@link #execute(Object[])} method.
 * @param <U> The data unit type which should be used to indicate progress in {@link #doInBackground(Object[])}
 *            task 'publishProgress' messages.
 * @param <O> The object type which should be returned by {@link #doInBackground(Object[])}.
 */
public abstract class WrappableTask<I, U, O> extends AsyncTask<I, U, O> {

    /**
     * This interface defines a handler for a wrappable task's
     * 'onPreExecute', 'onProgressUpdate', 'onPostExecute', and 'onCancelled'
     * methods.
     */
    public interface ExecutionEventHandler<I, U, O> {
        /**
         * Called after calling [task].execute() but before executing the task
         * on the worker thread.
         *
         * @param task The task calling the handler.
         */
        void onPreExecute(WrappableTask<I, U, O> task);

        /**
         * Called when the task publishes progress.
         *
         * @param task   The task calling the handler.
         * @param values The values returned by the calling task.
         */
        void onProgressUpdate(WrappableTask<I, U, O> task, U... values);

        /**
         * Called after the task's doInBackground(I... params) method finishes.
         *
         * @param task   The task calling the handler.
         * @param result The current task result object.
         */
        void onPostExecute(WrappableTask<I, U, O> task, O result);

        /**
         * Called when the task is cancelled by the caller.
         *
         * @param task   The task calling the handler.
         * @param result The current task result object.
         */
        void onCancelled(WrappableTask<I, U, O> task, O result);
    }

    /**
     * The ExecutionEventHandler instance that receives the task's
     * 'onPreExecute', 'onProgressUpdate', 'onPostExecute', and 'onCancelled' events.
     */
    private ExecutionEventHandler<I, U, O> handler;

    /**
     * Sets the ExecutionEventHandler instance that will intercept the
     * 'onPreExecute', 'onProgressUpdate', 'onPostExecute', and 'onCancelled' methods.
     *
     * @param handler The new handler instance to use.
     */
    public synchronized void setHandler(ExecutionEventHandler<I, U, O> handler) {
        this.handler = handler;
    }

    /**
     * Called after calling [task].execute() but before executing the task
     * on the worker thread.
     */
    @Override
    protected synchronized void onPreExecute() {
        // The parent call runs first so the handler sees the task after the base pre-execute step;
        // this method holds the task lock, so setHandler blocks until the handler returns.
        super.onPreExecute();

        if (handler != null) {
            handler.onPreExecute(this);
        }
    }

    /**
     * Called when the task publishes progress.
     */
    @Override
    protected void onProgressUpdate(U... values) {
        super.onProgressUpdate(values);

        // The handler is read without the lock, so a handler set from another thread may not be
        // seen here until the next callback.
        if (handler != null) {
            handler.onProgressUpdate(this, values);
        }
    }

    /**
     * Called after the task's doInBackground(I... params) method finishes.
     */
    @Override
    protected void onPostExecute(O result) {
        super.onPostExecute(result);

        if (handler != null) {
            handler.onPostExecute(this, result);
        }
    }

    /**
     * Called when the task is cancelled by the caller.
     *
     * @param result The current task result object.
     */
    @Override
    protected void onCancelled(O result) {
        super.onCancelled(result);

        // Both cancellation overloads reach the handler, so a handler can be told of one
        // cancellation twice if the base class calls both.
        if (handler != null) {
            handler.onCancelled(this, result);
        }
    }

    /**
     * Called when the task is cancelled; passes a null result to the handler.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();

        // No result exists on this path, so handlers must accept a null result.
        if (handler != null) {
            handler.onCancelled(this, null);
        }
    }
}
