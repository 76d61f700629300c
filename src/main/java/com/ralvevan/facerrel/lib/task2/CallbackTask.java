/*
 * Wraps AsyncTask so that each stage of its life is reported to one optional TaskListener, passing
 * the task itself so the listener can tell which instance reported. AsyncTask runs these hooks on
 * the main thread, and the listener should be set before execute so that onStarted is not missed.
 */
package com.ralvevan.facerrel.lib.task2;

import android.os.AsyncTask;

/**
 * CallbackTask provides a simple way to monitor the life cycle of an AsyncTask, and to broadcast
 * its completion to a listener.
 *
 * @param <I> the generic input parameters to be supplied with this Task.
 * @param <U> the generic progress values to be supplied with this Task.
 * @param <O> the generic output parameters to be supplied with this Task.
 */
public abstract class CallbackTask<I, U, O> extends AsyncTask<I, U, O> {

    private TaskListener<I, U, O> listener;

    public synchronized void setListener(final TaskListener<I, U, O> listener) {
        this.listener = listener;
    }

    @Override
    protected synchronized void onPreExecute() {
        super.onPreExecute();
        if(listener != null) {
            listener.onStarted(this);
        }
    }

    @Override
    protected void onProgressUpdate(U... values) {
        super.onProgressUpdate(values);
        if(listener != null) {
            listener.onProgress(this, values);
        }
    }

    @Override
    protected void onPostExecute(O result) {
        super.onPostExecute(result);
        if(listener != null) {
            listener.onResult(this, result);
        }
    }

    @Override
    protected void onCancelled(O result) {
        // AsyncTask's default onCancelled(O) calls the no-argument onCancelled, so the listener
        // first receives onCancelled with null and then again with result.
        super.onCancelled(result);
        if(listener != null) {
            listener.onCancelled(this, result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(listener != null) {
            listener.onCancelled(this, null);
        }
    }
}
