/*
 * Refreshes the user's "My Watchfaces" list. It queries the current user's "watchfaces" relation
 * for non-iOS faces whose min_client_version is absent or not above App.deviceMode. It replaces
 * the "MyWatchfaces" pinned group with the result, rebuilds the UserSession download queue from
 * the fetched IDs in order, and clears the DiskCache. The stop barrier is held for the whole run
 * and released on every return. No logged-in user, a failed query or a failed pin return false; a
 * failed unpin is only logged.
 */
package com.ralvevan.facerrel.sync.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.lib.model.Watchface;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.sync.barrier.BarrierRegistry;
import com.ralvevan.facerrel.utils.cache.DiskCache;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * An AsyncTask for downloading the list of Watchfaces in "My Watchfaces" and pinning it to the
 * local datastore
 */
public class SyncMyWatchfacesTask extends AsyncTask<Void, Void, Boolean> {

    private final Context context;

    public SyncMyWatchfacesTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... inputs) {
        return this.syncMyWatchfaces(inputs);
    }

    /**
     * The unchecked warning suppressed here comes from the raw-list cast of the fetched
     * ParseWatchface list to List<Watchface> in the queue loop.
     */
    @SuppressWarnings("unchecked")
    protected Boolean syncMyWatchfaces(Void... inputs) {

        // Open the StopBarrier
        BarrierRegistry.getStopBarrier().acquire();

        //Identify the current User
        ParseUser user = UserSession.getInstance().getUser();
        // A missing user is caught before any network work, and the barrier is released before
        // returning false.
        if (user == null) {

            //Log a warning
            Log.w(this.getClass().getSimpleName(), "User was null while attempting to fetch the user's My Watchfaces relation; aborting (this is expected for non-logged-in users.");
            BarrierRegistry.getStopBarrier().release();
            return false;
        }

        //Remote, retrieve fresh watchface data
        List<ParseWatchface> new_my_watchfaces = new ArrayList<>();
        try {

            //Prepare to get faces without a min_client_version, or with one matched against the current client version
            List<ParseQuery<ParseWatchface>> mode_queries = new ArrayList<>();
            // Each branch calls buildUserQuery separately to get its own query object. Putting
            // both min_client_version constraints on one query would require both to hold at once.
            ParseQuery<ParseWatchface> device_mode_6_query = this.buildUserQuery(user).whereDoesNotExist("min_client_version");
            // For example, with deviceMode 7 a face requiring 5 or 7 is included and one requiring
            // 8 is not.
            ParseQuery<ParseWatchface> device_latest_query = this.buildUserQuery(user).whereLessThanOrEqualTo("min_client_version", App.deviceMode);
            mode_queries.add(device_mode_6_query);
            mode_queries.add(device_latest_query);

            //Prepare a ParseCompoundQuery for this data
            ParseQuery<ParseWatchface> query = ParseQuery.or(mode_queries);
            // A ClassCastException from find() is logged and execution continues with an empty
            // list. The old pinned list is then unpinned, nothing new is pinned, and the download
            // queue is cleared.
            try {

                //Get list data
                new_my_watchfaces.addAll(query.find());

            }
            catch(ClassCastException exception){

                //Log a warning
                Log.e(this.getClass().getSimpleName(), "Parse has gone full retard while attempting to sync the user's My Watchfaces list; ignoring.", exception);
            }

        }
        catch (ParseException exception) {

            //Log a warning
            Log.w(this.getClass().getSimpleName(), "Encountered a ParseException while attempting to get fresh My Watchfaces list data; aborting, list may show stale results.", exception);
            // A ParseException leaves the previously pinned list and the download queue untouched.
            BarrierRegistry.getStopBarrier().release();
            return false;
        }

        //Delete old watchface data
        try {
            ParseObject.unpinAll("MyWatchfaces");
        }
        catch (ParseException exception) {

            //Log a warning
            Log.w(this.getClass().getSimpleName(), "Encountered a ParseException while attempting to delete old My Watchfaces list data; continuing, list may show copyToDraft results.", exception);
        }

        //Save new watchface data
        try {
            ParseObject.pinAll("MyWatchfaces", (List)new_my_watchfaces);
        }
        catch (ParseException exception) {

            //Log a warning
            Log.w(this.getClass().getSimpleName(), "Encountered a ParseException while attempting to save new My Watchfaces list data; aborting, list might be empty.", exception);
            // Returning here skips the queue rebuild and cache clear; after a successful unpin the
            // label may hold nothing.
            BarrierRegistry.getStopBarrier().release();
            return false;
        }

        //Add the watchfaces to the UserSession's download queue
        UserSession session = UserSession.getInstance();

        //Clear the queue
        session.clearQueue();

        //Enqueue all IDs in order
        List<String> ids = new ArrayList<>();
        // The loop variable is typed Watchface, so each element must be a Watchface or a
        // ClassCastException is thrown at this point.
        for (Watchface temp : (List<Watchface>) (List) new_my_watchfaces) {
            ids.add(temp.getId());
        }
        // The queue is cleared first and then filled in the query's result order, so IDs no longer
        // in the relation drop out.
        session.enqueueAll(ids);

        //Clear any files in the DiskCache that may now be stale
        DiskCache cache = new DiskCache(this.context);
        // Reached only after a successful pin, so a failed refresh keeps the cached files.
        cache.clear();

        //Close the StopBarrier
        BarrierRegistry.getStopBarrier().release();

        return true;
    }

    /**
     * A generic method to generate a My Watchfaces query
     *
     * @param user                                The user whose My Watchfaces relation is being fetched
     * @return The resulting query object
     */
    private ParseQuery<ParseWatchface> buildUserQuery(ParseUser user){

        //Get a query on the user's watchfaces relation
        ParseQuery<ParseWatchface> query = user.<ParseWatchface>getRelation("watchfaces").getQuery();

        //Filter by platform type
        query.whereNotEqualTo("platform_type", (Object) "ios");

        //Filter by the pre-live status for prelive flavors
        String flavor = "boxmanCollection".toLowerCase();
        if(flavor.contains("prelive")){
            query.whereNotEqualTo("status", (Object) "pre-live");
        }

        // Each call builds a new query from the relation, so the two OR branches can carry
        // different constraints. The platform filter excludes only "ios", so faces with any other
        // platform_type value stay in.
        return query;
    }
}
