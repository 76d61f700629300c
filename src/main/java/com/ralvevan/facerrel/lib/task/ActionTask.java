package com.ralvevan.facerrel.lib.task;

import android.util.Log;

import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.ralvevan.facerrel.lib.pipeline.link.ForwardingLink;

/**
 * An implementation of {@link AsyncTask} that facilitates the execution of a
 * long-running forwarding operation on an async thread - see {@link ForwardingLink}
 * for more details.
 *
 */
public class ActionTask<I, O> extends CallbackTask {

    /**
     * The forwarding link to be accept()'d.
     */
    private ForwardingLink<I, O> operation;

    /**
     * Instantiates a new ActionTask with the provided forwarding link.
     *
     * @param operation - The forwarding link to run.
     */
    public ActionTask(ForwardingLink<I, O> operation) {
        this.operation = operation;
    }

    /**
     * Runs the task operation with the first argument (or null if there is
     * none) and reports whether it completed without an exception.
     */
    protected Boolean runOperation(I... args) {
        // Only the first argument is forwarded; any further arguments are ignored, and an empty or
        // null array passes null to accept().
        I arg = args != null && args.length > 0 ? args[0] : null;
        Boolean result;
        try {
            // Any Exception from accept() is caught and turned into false, so callers only learn
            // success or failure, never the cause.
            this.operation.accept(arg);
            result = true;
        }
        catch (Exception e) {
            Log.w(ResultTask.class.getSimpleName(), "Operation failed with Exception; aborting.", e);
            result = false;
        }
        return result;
    }

    /**
     * @see android.os.AsyncTask#doInBackground(Object... params)
     */
    @Override
    protected Object doInBackground(final Object... params) {
        // The unchecked cast relies on the caller passing arguments of type I; a mismatch surfaces
        // as a ClassCastException inside accept(), which becomes false.
        return runOperation((I[]) params);
    }
}
