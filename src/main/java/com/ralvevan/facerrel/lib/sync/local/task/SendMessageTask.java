/*
 * Wraps a SendMessageOperation in an OperationTask that returns a Boolean result. Three factory
 * methods build a task for a String, byte[] or DataMap payload sent to a given path. Each factory
 * logs an error and returns null instead of throwing when the context is null, so callers must
 * null-check the task before executing it. The public constructor passes a ready operation
 * straight to OperationTask, which lets callers such as WifiDataSource subclass the task inline to
 * override onPostExecute.
 */
package com.ralvevan.facerrel.lib.sync.local.task;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.wearable.DataMap;
import com.ralvevan.facerrel.lib.sync.operations.ops.SendByteArrayMessageOperation;
import com.ralvevan.facerrel.lib.sync.operations.ops.SendDataMapMessageOperation;
import com.ralvevan.facerrel.lib.sync.operations.ops.SendMessageOperation;
import com.ralvevan.facerrel.lib.sync.operations.ops.SendStringMessageOperation;
import com.ralvevan.facerrel.lib.sync.operations.task.OperationTask;

/**
 * An AsyncTask implementation for dispatching SendMessageOperation instances.
 *
 */
public class SendMessageTask<T> extends OperationTask<T, Boolean> {

    public static SendMessageTask<String> sendStringMessage(Context context, String path) {
        SendMessageTask<String> task = null;

        // A null context is the only rejected input; a null path is passed to the operation
        // unchecked.
        if (context == null) {
            Log.e(SendMessageTask.class.getSimpleName(), "Failed to create " + SendMessageTask.class.getSimpleName() + " with null context; aborting.");
        } else {
            task = new SendMessageTask<String>(new SendStringMessageOperation(context, path));
        }

        return task;
    }

    /**
     * Follows the same null-context rule as the String factory, but uses a raw byte-array
     * operation.
     */
    public static SendMessageTask<byte[]> sendByteArrayMessage(Context context, String path) {
        SendMessageTask<byte[]> task = null;

        if (context == null) {
            Log.e(SendMessageTask.class.getSimpleName(), "Failed to create " + SendMessageTask.class.getSimpleName() + " with null context; aborting.");
        } else {
            task = new SendMessageTask<byte[]>(new SendByteArrayMessageOperation(context, path));
        }

        return task;
    }

    /**
     * The payload type matches the DataMap send that CrashService runs synchronously for crash
     * reports; here it runs as a task instead.
     */
    public static SendMessageTask<DataMap> sendDataMapMessage(Context context, String path) {
        SendMessageTask<DataMap> task = null;

        if (context == null) {
            Log.e(SendMessageTask.class.getSimpleName(), "Failed to create " + SendMessageTask.class.getSimpleName() + " with null context; aborting.");
        } else {
            task = new SendMessageTask<DataMap>(new SendDataMapMessageOperation(context, path));
        }

        return task;
    }

    /**
     * Instantiate a new SendMessageTask instance.
     *
     * @param messageOperation a non-null, non-started SendMessageOperation instance.
     */
    public SendMessageTask(SendMessageOperation<T> messageOperation) {
        super(messageOperation);
    }
}
