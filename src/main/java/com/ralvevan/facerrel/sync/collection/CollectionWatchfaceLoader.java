package com.ralvevan.facerrel.sync.collection;

import com.ralvevan.facerrel.lib.core.pipeline.InterceptingProcessor;
import com.ralvevan.facerrel.lib.pipeline.callback.ResultCallback2;
import com.ralvevan.facerrel.lib.pipeline.callback.ValueCallback;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.model.store.ParseCollection;

import java.util.List;

/**
 * Pipeline step that turns a loaded ParseCollection into its list of watchfaces.
 */
public class CollectionWatchfaceLoader extends InterceptingProcessor {

    /**
     * Constructor.
     *
     * @param cb
     */
    public CollectionWatchfaceLoader(final ValueCallback cb, final ResultCallback2 resultCallback2) {
        super(cb, resultCallback2);
    }

    @Override
    protected Object compute(Object param) {
        // The incoming value must be a ParseCollection or null; other types throw
        // ClassCastException.
        return this.loadWatchfaces((ParseCollection) param);
    }

    /**
     * Loads all watchfaces for the given {@code ParseCollection}.
     *
     * @param collection
     * @return a {@code List} of the collection's {@code Watchface} objects, or {@code null}.
     */
    protected List<ParseWatchface> loadWatchfaces(final ParseCollection collection) {
        if (collection != null) {
            // Returns the collection's own list, so callers see later changes to it and may get
            // null if the collection holds none.
            return collection.getItems();
        }

        return null;
    }
}
