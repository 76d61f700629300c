package com.ralvevan.facerrel.lib.pipeline.wearable;

import com.ralvevan.facerrel.lib.core.pipeline.InterceptingProcessor;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.lib.pipeline.callback.ResultCallback2;
import com.ralvevan.facerrel.lib.pipeline.callback.ValueCallback;

/**
 * Extracts the id of a model instance.
 */
public class ModelIdExtractor<T extends Watchface2> extends InterceptingProcessor<T,String> {

    /**
     * {@inheritDoc}
     */
    @Override
    protected String compute(T input) {
        return extractId(input);
    }

    /**
     * Raw callback types are passed on unchecked to the superclass.
     */
    public ModelIdExtractor(ValueCallback beforeDe, ResultCallback2 afterDe) {
        super(beforeDe, afterDe);
    }

    /**
     * Returns the id of the given model.
     *
     * @param instance
     *      Model to read the id from.
     * @return
     *      The model's id, or null if no model was given.
     */
    protected String extractId(T instance) {
        // A null model maps to a null id rather than an exception.
        return (instance != null ? instance.getId() : null);
    }

}
