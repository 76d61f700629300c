/*
 * Fetches the watchfaces published by one author through the Parse cloud function
 * "getWatchfacesByUser" and filters the result before returning it. The pipeline calls compute
 * with the author id, and compute hands it to loadWatchfacesByUser. The request carries three
 * values: the includeDrafts flag fixed at construction, the author id, and App's device mode as
 * the version parameter. Faces whose platform is "ios" are dropped. A "pre-live" face survives
 * only when the signed-in user is that author and the prelive/admin check passes.
 */
package com.ralvevan.facerrel.sync.fetch;

import android.content.Context;
import android.util.Log;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.lib.core.pipeline.ContextTask;
import com.ralvevan.facerrel.lib.pipeline.callback.ResultCallback2;
import com.ralvevan.facerrel.lib.pipeline.callback.ValueCallback;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.sync.barrier.BarrierRegistry;
import com.ralvevan.facerrel.utils.PreliveAdminCheck;
import com.parse.ParseCloud;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthorWatchfaceLoader extends ContextTask<String, List<ParseWatchface>> {

    /**
     * Sent as the "includeDrafts" parameter on every request and cannot change after construction.
     */
    private final boolean includeDrafts;

    /**
     * Convenience constructor that passes null for both the value callback and the result
     * callback.
     */
    public AuthorWatchfaceLoader(Context context,
                                 boolean includeDrafts) {
        this(
                context,
                includeDrafts,
                null,
                null
        );
    }

    public AuthorWatchfaceLoader(Context context,
                                 boolean includeDrafts,
                                 ValueCallback<String> valueCallback,
                                 ResultCallback2<String, List<ParseWatchface>> callback) {
        super(context, valueCallback, callback);

        this.includeDrafts = includeDrafts;
    }

    @Override
    protected List<ParseWatchface> compute(String value) {
        return loadWatchfacesByUser(value);
    }

    public List<ParseWatchface> loadWatchfacesByUser(String authorId) {

        List<ParseWatchface> watchfaces = null;

        // A null or empty id returns null without calling the cloud, so callers get the same null
        // here as they do on a failed request.
        if (authorId == null || "".equals(authorId)) {
            return null;
        }

        // Load the author's watchfaces from the Parse cloud.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", authorId);
        params.put("includeDrafts", includeDrafts);
        params.put("version", App.deviceMode);

        try {
            // The cloud result is assigned straight to the list type. Any exception, whether from
            // the call or from that assignment, is logged and turns into a null result.
            watchfaces = ParseCloud.callFunction(
                    "getWatchfacesByUser",
                    params
            );

        } catch (Exception e) {
            Log.e(
                    getClass().getSimpleName(),
                    "Encountered an error while attempting to fetch all watchfaces by user [" + authorId + "]; aborting.",
                    e
            );
            return null;
        }

        // Track any watchfaces that need to be removed from the list we were given prior to returning.
        List<ParseWatchface> removals = new ArrayList<>();

        // The filter loop adds faces to removals and removes them after the loop. Removing them
        // during the for-each would throw ConcurrentModificationException. A face that is both iOS
        // and pre-live can be added twice, and removeAll handles that.
        if (watchfaces != null) {

            for (ParseWatchface watchface : watchfaces) {

                // Filter out iOS watchfaces
                if ("ios".equals(watchface.getPlatformType())) {
                    removals.add(watchface);
                }

                // Only the author can see Draft watchfaces.
                if ("pre-live".equals(watchface.getStatus())) {
                    // The session user is read for each pre-live face. A logged-out session (null
                    // user) sends every pre-live face to removals through the else branch.
                    ParseUser author = UserSession.getInstance().getUser();
                    // Example: with authorId "a1" and a signed-in user whose object id is "a1", a
                    // pre-live face is kept only on a prelive/admin build. For any other signed-in
                    // user, it is removed.
                    if (author != null && author.getObjectId().equals(authorId)) {

                        // Even for the author, drafts stay hidden unless the prelive/admin check passes.
                        if (!PreliveAdminCheck.isPreliveOrAdminBuild()) {
                            removals.add(watchface);
                        }

                    } else {
                        removals.add(watchface);
                    }
                }


            }

            // Remove any from the removals list.
            watchfaces.removeAll(removals);
        }

        // Log the number of results.
        Log.i(
                getClass().getSimpleName(),
                "Successfully loaded [" + ((watchfaces != null) ? watchfaces.size() : 0) + "] Parse results for Author Watchfaces."
        );

        // Returns the filtered list, or null if the cloud function itself returned null.
        return watchfaces;
    }
}
