package com.ralvevan.facerrel.lib.sync.operations;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralvevan.facerrel.lib.sync.operations.listener.OperationOnCompleteListener;
import com.ralvevan.facerrel.lib.sync.operations.listener.OperationOnStartListener;

/**
 * An abstract Operation with an Android Context bound to it during initialization.
 */
public abstract class ContextBoundOperation<I, O> extends BaseOperation<I, O> {

    /*
    Private instance variables:
     */
    private final Context context;

    /*
    Public constructor:
     */
    public ContextBoundOperation(@NonNull Context context, OperationOnStartListener<I> onStartListener, OperationOnCompleteListener<I, O> onCompleteListener) {
        super(onStartListener, onCompleteListener);
        // Kept for the object's lifetime; subclasses read it through getContext on the worker
        // thread.
        this.context = context;
    }

    /*
    Protected methods:
     */
    protected Context getContext() {
        // Subclasses still check this for null before using it, since the annotation is not
        // enforced at runtime.
        return this.context;
    }

}
