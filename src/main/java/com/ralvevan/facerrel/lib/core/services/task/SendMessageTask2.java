/*
 * Background task that runs a message-sending operation and reports whether it succeeded as a
 * Boolean. create builds one that sends String payloads to a given path.
 */
package com.ralvevan.facerrel.lib.core.services.task;

import android.content.Context;
import android.util.Log;

import com.ralvevan.facerrel.lib.task.ResultTask;
import com.ralvevan.facerrel.lib.pipeline.wearable.SendMessageOperation2;
import com.ralvevan.facerrel.lib.pipeline.wearable.StringMessageOperation;

public class SendMessageTask2<T> extends ResultTask<T, Boolean> {

    /* STATIC METHODS */

    public static SendMessageTask2<String> create(Context context, String path) {

        //SendMessageTask that'll be instantiated
        SendMessageTask2<String> task;

        //Check for an invalid Context
        if(context == null) {
            // A null context logs an error and returns a null task, so callers must check the
            // result before calling execute.
            Log.e(SendMessageTask2.class.getSimpleName(), "Failed to create SendMessageTask with null context; aborting.");
            task = null;
        } else {

            //Instantiate a new SendMessageTask
            task = new SendMessageTask2<String>(new StringMessageOperation(context, path));
        }

        return task;
    }

    /* CONSTRUCTOR */

    public SendMessageTask2(SendMessageOperation2<T> pipelineOp) {
        super(pipelineOp);
    }

    /**
     * A failed send reads false rather than null, so listeners can test the flag directly.
     */
    @Override
    protected Boolean doInBackground(final T... params) {
        // Only an exact TRUE from the operation becomes true; null and false both become false.
        return Boolean.TRUE.equals(super.doInBackground(params));
    }
}
