/*
 * Builds the "My Watchfaces" list from two sources and merges them without repeating an id. For a
 * logged-in user, it first reads Watchface objects pinned under "MyWatchfaces" in the Parse local
 * datastore. Then, whether or not anyone is logged in, it queries the Watchface objects whose
 * objectId is among the ids held by WatchfaceIdCache. The two steps catch their ParseExceptions
 * separately, so a failure in the first still lets the second contribute. WatchfaceListLoader
 * calls loadMyWatchfaces directly to seed its own list.
 */
package com.ralvevan.facerrel.sync.fetch;

import android.content.Context;
import android.util.Log;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.lib.core.pipeline.ContextTask;
import com.ralvevan.facerrel.lib.pipeline.callback.ResultCallback2;
import com.ralvevan.facerrel.lib.pipeline.callback.ValueCallback;
import com.ralvevan.facerrel.model.WatchfaceIdCache;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class MyWatchfacesLoader extends ContextTask<Void, List<ParseWatchface>> {

    public MyWatchfacesLoader(Context context) {
        this(
                context,
                null,
                null
        );
    }

    public MyWatchfacesLoader(Context context,
                              ValueCallback<Void> valueCallback,
                              ResultCallback2<Void, List<ParseWatchface>> callback) {
        super(context, valueCallback, callback);
    }

    @Override
    protected List<ParseWatchface> compute(Void value) {
        return loadMyWatchfaces(value);
    }

    /**
     * The returned list is never null. When both sources fail or yield nothing, it is empty.
     */
    protected List<ParseWatchface> loadMyWatchfaces(Void value) {
        List<ParseWatchface> watchfaces = new ArrayList<>();

        if (UserSession.getCurrentUser() != null) {
            // Load the user's cached My Watchfaces results.
            try {
                ParseQuery<ParseWatchface> pinnedQuery = ParseQuery.getQuery("Watchface");
                pinnedQuery.fromPin("MyWatchfaces");
                // find is a blocking call. The pin name must match the one used when the faces
                // were pinned, or this returns nothing.
                List<ParseWatchface> phoneUserWatches = pinnedQuery.find();

                for(ParseWatchface watchface : phoneUserWatches) {
                    // Deduplicating by id keeps the first copy, so a pinned object wins over the
                    // same face from the id query.
                    if(!containsWatchface(watchfaces, watchface.getId())) {
                        watchfaces.add(watchface);
                    }
                }

            } catch (ParseException e) {
                Log.w(getClass().getSimpleName(), "Encountered a ParseException while attempting to load cached Watchface list data from disk; skipping parse faces", e);
            }
        }

        // Always load the locally tracked watchface ids, whether or not a user is logged in.
        try {
            List<String> cachedFaces = WatchfaceIdCache.getInstance().getWatchfaceIds();
            ParseQuery<ParseWatchface> idQuery = ParseQuery.getQuery("Watchface");
            // Example: pinned faces "a" and "b" with cached ids ["b","c"] give a query returning b
            // and c. Only c is appended, so the result is [a, b, c].
            idQuery.whereContainedIn("objectId", cachedFaces);
            List<ParseWatchface> facesToAdd = idQuery.find();

            for(ParseWatchface watchface : facesToAdd) {
                if(!containsWatchface(watchfaces, watchface.getId())) {
                    watchfaces.add(watchface);
                }
            }

        } catch (ParseException e) {
            Log.w(getClass().getSimpleName(), "Encountered a ParseException while attempting to load cached Watchface list data from disk; skipping parse faces", e);
        }

        return watchfaces;
    }

    private boolean containsWatchface(List<ParseWatchface> models, String watchfaceId) {
        // An empty list, a null id or a whitespace-only id all yield false, so the first face
        // checked is always added.
        if (models != null && !models.isEmpty() && watchfaceId != null && !"".equals(watchfaceId.trim())) {
            for (ParseWatchface model : models) {
                // Ids are compared by exact string equality; the id is trimmed only for the blank
                // check, not for the match.
                if (model.getId().equals(watchfaceId)) {
                    return true;
                }
            }
        }

        return false;
    }
}
