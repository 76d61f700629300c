/*
 * Downloads the catalogue of Android watchfaces and replaces the locally pinned "AllWatchfaces"
 * group with it. A watchface is included when its status is in the allowed set and its
 * min_client_version is absent or not above App.deviceMode. The constructor fixes the status
 * filter once, and doInBackground delegates to fetchAllWatchfaces. That method holds the start
 * barrier from BarrierRegistry for the whole run and releases it on every return path. On success
 * it pins the new list, clears the DiskCache and returns true; a failed query or pin returns
 * false.
 */
package com.ralvevan.facerrel.sync.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.sync.barrier.BarrierRegistry;
import com.ralvevan.facerrel.utils.PreliveAdminCheck;
import com.ralvevan.facerrel.utils.cache.DiskCache;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * An AsyncTask for downloading the list of Watchfaces in "All Watchfaces" and pinning it to the
 * local datastore
 */
public class FetchAllWatchfacesTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Allowed status values, filled once in the constructor and applied to both sub-queries.
     */
    private final List<String> statuses;

    private final Context context;

    public FetchAllWatchfacesTask(Context context) {

        super();
        this.context = context;

        // Configure status values to filter by
        statuses = new ArrayList<>();
        statuses.add("active");
        statuses.add("live");
        statuses.add("featured");
        statuses.add("unlockable");

        // Append "pre-live" status if appropriate
        if (PreliveAdminCheck.isPreliveOrAdminBuild()) {
            // The "pre-live" status is added only when PreliveAdminCheck reports a pre-live or
            // admin build, so other builds never request those entries.
            statuses.add("pre-live");
        }
    }

    @Override
    protected Boolean doInBackground(Void... inputs) {
        return this.fetchAllWatchfaces(inputs);
    }

    /**
     * Blocks on network and datastore calls, so it must run off the main thread. The start barrier
     * is acquired first and each return below releases it, so any new early return must also
     * release it or other users of the barrier stay blocked.
     */
    protected Boolean fetchAllWatchfaces(Void... inputs) {

        // Open the start barrier
        BarrierRegistry.getStartBarrier().acquire();

        // Prepare to fetch the full list of Watchfaces
        List<ParseWatchface> watchfaces = new ArrayList<>();
        try {

            // Prepare to get faces without a min_client_version, or with one matched against the current client version
            ParseQuery<ParseWatchface> device_mode_6_query = ParseQuery.getQuery("Watchface");
            // Both sub-queries repeat the status and platform filters because ParseQuery.or
            // combines whole queries, and each branch must carry every constraint itself.
            device_mode_6_query.whereContainedIn("status", this.statuses);
            device_mode_6_query.whereEqualTo("platform_type", (Object) "android");
            device_mode_6_query.whereDoesNotExist("min_client_version");

            ParseQuery<ParseWatchface> device_latest_query = ParseQuery.getQuery("Watchface");
            device_latest_query.whereContainedIn("status", this.statuses);
            device_latest_query.whereEqualTo("platform_type", (Object) "android");
            // For example, with deviceMode 7 a face requiring 5 or 7 matches here and one
            // requiring 8 does not; faces with no min_client_version come from the other branch.
            device_latest_query.whereLessThanOrEqualTo("min_client_version", App.deviceMode);

            List<ParseQuery<ParseWatchface>> mode_queries = new ArrayList<>();
            mode_queries.add(device_mode_6_query);
            mode_queries.add(device_latest_query);

            // A watchface matches if either sub-query matches. Only the 1000 most recently
            // approved matches are returned, so anything beyond that is never pinned.
            ParseQuery<ParseWatchface> query = ParseQuery.or(mode_queries);
            query.setLimit(1000);
            query.orderByDescending("approvedAt");

            // find() waits for the server and throws ParseException on failure, which is handled
            // below.
            watchfaces.addAll(query.find());

        } catch (ParseException exception) {

            //Log a warning
            Log.w(this.getClass().getSimpleName(), "Encountered a ParseException while attempting to get fresh Watchface list data; aborting, list may show stale results.", exception);
            // On query failure nothing has been unpinned yet, so the previously pinned list stays
            // as it was.
            BarrierRegistry.getStartBarrier().release();
            return false;
        }

        Log.e(FetchAllWatchfacesTask.class.getSimpleName(), "Fetched the full watchface list, [" + watchfaces.size() + "] entries.");

        //Delete old watchface data, as new data was successfully fetched
        try {
            // A failed unpin is only logged, and the new list is pinned alongside whatever is
            // still stored under the label.
            ParseObject.unpinAll("AllWatchfaces");
        } catch (ParseException exception) {

            //Log a warning
            Log.w(this.getClass().getSimpleName(), "Encountered a ParseException while attempting to delete old Watchface list data; continuing, list may show copyToDraft results.", exception);
        }

        //Save new watchface data
        try {
            ParseObject.pinAll("AllWatchfaces", (List)watchfaces);
        } catch (ParseException exception) {

            //Log a warning
            Log.w(this.getClass().getSimpleName(), "Encountered a ParseException while attempting to save new Watchface list data; aborting, list might be empty.", exception);
            // Reaching this line after a successful unpin can leave the label with no entries.
            BarrierRegistry.getStartBarrier().release();
            return false;
        }

        //Clear any files in the DiskCache that may now be stale
        DiskCache cache = new DiskCache(this.context);
        // The cache is cleared only after a successful pin, so cached files are kept when the
        // refresh fails.
        cache.clear();

        // Close the start barrier
        BarrierRegistry.getStartBarrier().release();

        //Complete
        return true;
    }
}
