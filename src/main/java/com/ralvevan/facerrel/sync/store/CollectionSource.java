/*
 * Wraps a CollectionLoader in a ResultTask that turns a String collection ID into a
 * ParseCollection; fromLocal picks the loader's fetch path.
 */
package com.ralvevan.facerrel.sync.store;

import android.content.Context;

import com.ralvevan.facerrel.lib.task.ResultTask;
import com.ralvevan.facerrel.model.store.ParseCollection;
import com.ralvevan.facerrel.sync.collection.CollectionLoader;

public class CollectionSource extends ResultTask<String, ParseCollection> {

    /**
     * Constructor.
     */
    public CollectionSource(final Context context, final boolean fromLocal) {
        super(new CollectionLoader(context, fromLocal));
    }
}
