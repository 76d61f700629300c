package com.ralvevan.facerrel.sync.fetch;

import android.content.Context;
import android.util.Log;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.lib.core.pipeline.ContextTask;
import com.ralvevan.facerrel.lib.pipeline.callback.ResultCallback2;
import com.ralvevan.facerrel.lib.pipeline.callback.ValueCallback;
import com.ralvevan.facerrel.model.WatchfaceIdCache;
import com.ralvevan.facerrel.model.sort.Watchface2;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the My Watchfaces list from the pinned local query and from the locally cached id list,
 * with no duplicate ids.
 */
public class MyWatchfacesLoader extends ContextTask<Void, List<Watchface2>> {

    public MyWatchfacesLoader(Context context) {
        this(
                context,
                null,
                null
        );
    }

    public MyWatchfacesLoader(Context context,
                              ValueCallback<Void> valueCallback,
                              ResultCallback2<Void, List<Watchface2>> callback) {
        super(context, valueCallback, callback);
    }

    @Override
    protected List<Watchface2> compute(Void value) {
        return loadMyWatchfaces(value);
    }

    /**
     * Never returns null; a failing source is logged and skipped, so the result can be empty or
     * hold only the other source's faces.
     */
    protected List<Watchface2> loadMyWatchfaces(Void value) {
        List<Watchface2> watchfaces = new ArrayList<>();

        if (UserSession.getCurrentUser() != null) {
            // Load the user's cached My Watchfaces results.
            try {
                ParseQuery<Watchface2> pinnedQuery = ParseQuery.getQuery("Watchface");
                // The pinned query runs only for a signed-in user; its results are added first, so
                // they come first in the list.
                pinnedQuery.fromPin("MyWatchfaces");
                List<Watchface2> phoneUserWatches = pinnedQuery.find();

                for(Watchface2 watchface : phoneUserWatches) {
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
            ParseQuery<Watchface2> idQuery = ParseQuery.getQuery("Watchface");
            // Faces already added from the pinned query are skipped by id, so each face appears
            // once.
            idQuery.whereContainedIn("objectId", cachedFaces);
            List<Watchface2> facesToAdd = idQuery.find();

            for(Watchface2 watchface : facesToAdd) {
                if(!containsWatchface(watchfaces, watchface.getId())) {
                    watchfaces.add(watchface);
                }
            }

        } catch (ParseException e) {
            Log.w(getClass().getSimpleName(), "Encountered a ParseException while attempting to load cached Watchface list data from disk; skipping parse faces", e);
        }

        return watchfaces;
    }

    /**
     * A null, empty or blank id never matches, so such faces are never counted as already present.
     */
    private boolean containsWatchface(List<Watchface2> models, String watchfaceId) {
        if (models != null && !models.isEmpty() && watchfaceId != null && !"".equals(watchfaceId.trim())) {
            for (Watchface2 model : models) {
                if (model.getId().equals(watchfaceId)) {
                    return true;
                }
            }
        }

        return false;
    }
}
