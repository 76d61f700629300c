/*
 * Binds an Android Context to an InterceptingProcessor so that subclasses implementing compute can
 * reach system services or resources through getContext. The parent class handles the before and
 * after callbacks.
 */
package com.ralvevan.facerrel.lib.core.pipeline;

import android.content.Context;

import com.ralvevan.facerrel.lib.pipeline.callback.ResultCallback2;
import com.ralvevan.facerrel.lib.pipeline.callback.ValueCallback;

public abstract class ContextTask<I, O> extends InterceptingProcessor<I, O> {

    /**
     * Reference to our provided Context.
     */
    private final Context context;

    /**
     * Constructor
     */
    public ContextTask(Context context, ValueCallback<I> before, ResultCallback2<I, O> after) {
        super(before, after);

        //Store a local reference to the context
        this.context = context;
    }

    /**
     * Return a reference to the Context provided to the constructor.
     */
    protected Context getContext() {
        return context;
    }
}
