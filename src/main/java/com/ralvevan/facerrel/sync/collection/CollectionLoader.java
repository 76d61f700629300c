/*
 * Loads one ParseCollection by object ID as a pipeline step: compute treats the incoming parameter
 * as the ID and returns whatever loadCollection produces. The fromLocal flag is fixed at
 * construction and picks the fetch path. When it is true, the loader builds a pointer and fetches
 * it and each of its watchfaces. When it is false, it runs a "Collection" query that includes the
 * "products" field. An empty or null ID, or any ParseException, yields null rather than an
 * exception.
 */
package com.ralvevan.facerrel.sync.collection;

import android.content.Context;
import android.util.Log;

import com.ralvevan.facerrel.lib.core.pipeline.ContextTask;
import com.ralvevan.facerrel.lib.pipeline.callback.ResultCallback2;
import com.ralvevan.facerrel.lib.pipeline.callback.ValueCallback;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.model.store.ParseCollection;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.List;

public class CollectionLoader extends ContextTask {

    //Fetch off the network or use cached data?
    private boolean fromLocal = true;

    /**
     * Constructor.
     *
     * @param context
     */
    public CollectionLoader(final Context context, final ValueCallback cb, final ResultCallback2 resultCallback2) {
        super(context, cb, resultCallback2);
    }

    /**
     * Builds a loader with no callbacks; fromCache becomes fromLocal, so passing false switches
     * loadCollection to the query path.
     */
    public CollectionLoader(final Context context, final boolean fromCache) {
        this(context, null, null);

        //Save the local fetch flag
        this.fromLocal = fromCache;
    }

    @Override
    protected Object compute(Object param) {
        // The parameter must be a String or null; any other type throws ClassCastException at this
        // cast.
        return this.loadCollection((String) param);
    }

    /**
     * Fetches the {@link ParseCollection} object with the given object ID.
     *
     * @param id
     * @return a reference to the loaded collection, or {@code null}.
     */
    protected ParseCollection loadCollection(final String id) {
        //Preemptively look for null id; return immediately
        if (id == null || "".equals(id)) {
            return null;
        }

        //Prepare placeholder for return
        ParseCollection collection = null;

        if (fromLocal) {
            // The object starts as a pointer with only its ID, so fetchIfNeeded below is what
            // fills in its fields.
            collection = ParseCollection.createWithoutData(ParseCollection.class, id);

            try {
                collection.fetchIfNeeded();
                List<ParseWatchface> watchfaces = collection.getItems();
                if (watchfaces != null && watchfaces.size() > 0) {
                    for (ParseWatchface w : watchfaces) {
                        // Each listed watchface is fetched on its own, so a ParseException on any
                        // one of them makes the whole load return null.
                        w.fetchIfNeeded();
                    }
                }
            } catch (ParseException e) {
                Log.w(
                    this.getClass().getSimpleName(),
                    "Could not fetch ParseStoreCollection for id [" + id + "]; aborting.",
                    e
                );
                return null;
            }
        } else {
            ParseQuery query = ParseQuery.getQuery("Collection");
            // Including "products" brings back the related objects with their data in the same
            // request.
            query.include("products");

            try {
                collection = (ParseCollection) query.get(id);
            } catch (ParseException e) {
                Log.w(this.getClass().getSimpleName(), "Could not get ParseStoreCollection for id [" + id + "]; aborting.", e);
                return null;
            }
        }

        return collection;
    }
}
