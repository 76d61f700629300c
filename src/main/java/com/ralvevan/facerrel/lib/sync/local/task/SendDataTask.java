package com.ralvevan.facerrel.lib.sync.local.task;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.wearable.DataMap;
import com.ralvevan.facerrel.lib.sync.operations.ops.SendDataOperation;
import com.ralvevan.facerrel.lib.sync.operations.task.OperationTask;

/**
 * An AsyncTask implementation for dispatching SendDataOperation instances.
 *
 */
public class SendDataTask extends OperationTask<DataMap, Boolean> {

    /**
     * Instantiate a new SendDataTask instance.
     *
     * @param context a Context
     * @param path a message path
     */
    public SendDataTask(@NonNull Context context, String path) {
        // Wraps a SendDataOperation that sends a DataMap on the given path and reports success as
        // a Boolean.
        super(new SendDataOperation(context, path));
    }
}
