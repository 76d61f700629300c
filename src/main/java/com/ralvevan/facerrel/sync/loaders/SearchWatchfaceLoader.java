package com.ralvevan.facerrel.sync.loaders;

import android.content.Context;
import android.util.Log;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.lib.sorting.SortOrder;
import com.ralvevan.facerrel.lib.sorting.SortOrdered;
import com.ralvevan.facerrel.model.sort.ItemComparator;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.sync.barrier.BarrierRegistry;
import com.ralvevan.facerrel.sync.base.TagFilteredLoader;
import com.ralvevan.facerrel.utils.PreliveAdminCheck;
import com.ralvevan.facerrel.utils.ThreadSafeIdCounter;
import com.parse.ParseCloud;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A {@link TagFilteredLoader} implementation for querying Parse for {@link Watchface2}s related
 * to a single group of {@link Watchface2} records based around a common search query String.
 * This is meant to provide a return of the found Watchfaces originating from the search terms.
 */
public class SearchWatchfaceLoader extends TagFilteredLoader implements SortOrdered {

    // Static final ID used for this Loader.
    public static final int loaderId = ThreadSafeIdCounter.nextId();

    // Static ItemComparator provider instance for the SortOrdered interface.
    private static SortOrder sortProvider = null;

    // The search query that this Loader aims to utilize.
    private String searchQuery = null;

    /**
     * Factory method for new {@link SearchWatchfaceLoader} instances.
     *
     * @param context A {@link Context} used for interfacing with data-access resources.
     * @return A new {@link SearchWatchfaceLoader} instance.
     */
    public static SearchWatchfaceLoader create(final Context context) {
        return new SearchWatchfaceLoader(context);
    }

    /**
     * Private constructor for a {@link SearchWatchfaceLoader} instance.
     *
     * @param context A {@link Context} used for interfacing with data-access resources.
     */
    private SearchWatchfaceLoader(final Context context) {
        super(context, "AllWatchfaces");
    }

    @Override
    public Object loadInBackground() {
        return searchWatchfaces();
    }

    @Override()
    public SortOrder getSortOrder() {
        synchronized (SearchWatchfaceLoader.class) {
            return SearchWatchfaceLoader.sortProvider;
        }
    }

    @Override
    public void setSortOrder(final SortOrder sortProvider) {
        boolean changed;
        synchronized (SearchWatchfaceLoader.class) {
            changed = SearchWatchfaceLoader.sortProvider != sortProvider;
            SearchWatchfaceLoader.sortProvider = sortProvider;
        }

        if (changed) {
            forceLoad();
        }
    }

    public synchronized void setSearchQuery(final String query) {
        // A null current query always counts as a change; compare the setAuthor rule.
        boolean changed = this.searchQuery == null || !this.searchQuery.equals(query);
        this.searchQuery = query;
        if (changed && isStarted()) {
            forceLoad();
        }
    }

    protected synchronized String getSearchQuery() {
        return this.searchQuery;
    }

    /**
     * This method is the primary work-horse for deciding the Watchfaces to be provided
     * by this Loader, and one of the two primary entry-points for Loaders of this type.
     *
     * @return A {@link List} of the Watchfaces matching the current search query, or
     * null if there is no query or the search failed.
     */
    public List<? extends com.ralvevan.facerrel.lib.model.Watchface2> searchWatchfaces() {
        // Read the current search query for this Loader.
        List<ParseWatchface> result;
        String query = getSearchQuery();
        Log.i("Facer", "Searching for: " + query);
        // A blank or all-space query skips the cloud call and yields null.
        if (query == null || "".equals(query.trim())) {
            Log.e("Facer", "No search, aborting.");
            result = null;
        } else {
            // The barrier is keyed by the query text, so identical searches are serialized.
            BarrierRegistry.getKeyedBarrier(query).acquire();

            // Cloud code search
            HashMap<String, Object> funcParams = new HashMap<>();
            funcParams.put("query", query);
            // The device mode is sent so results can be limited to versions this app supports.
            funcParams.put("version", App.deviceMode);
            try {
                result = (List<ParseWatchface>) ParseCloud.callFunction("searchWatchfaces", funcParams);
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Encountered an error while attempting to " +
                        "fetch search results for [" + query + "]; aborting.", e);

                // The barrier is released before the early return, unlike the other paths that
                // give up.
                BarrierRegistry.getKeyedBarrier(query).release();

                // No data to return
                return null;
            }
            // List to contain all Watchfaces which are not in sale.
            List<ParseWatchface> notInSale = new ArrayList<>();

            // Filtering Watchfaces which are not in sale.
            try {
            if (result != null) {
                for (ParseWatchface wf : result) {
                    {
                        if ("ios".equals(wf.getPlatformType())) {
                            notInSale.add(wf);
                        }
                        if ("pre-live".equals(wf.getStatus())) {
                            ParseUser user = UserSession.getInstance().getUser();
                            // Pre-live faces stay visible only when the signed-in user is their
                            // author and the build is pre-live or admin.
                            if (user == null || !user.getObjectId().equals(wf.getUserId())) {
                                notInSale.add(wf);
                            } else if (!PreliveAdminCheck.isPreliveOrAdminBuild()) {
                                notInSale.add(wf);
                            }
                        }
                    }
                }

                // Removing Watchfaces which are not in sale.
                result.removeAll(notInSale);

                // Sort the results by the current sort order.
                SortOrder sortOrder = getSortOrder();
                // These results are sorted here because this loader does not override b() with
                // sortAndDeliver.
                Collections.sort(result, new ItemComparator(sortOrder));
            }
            } finally {
                BarrierRegistry.getKeyedBarrier(query).release();
            }
            Log.i(getClass().getSimpleName(), "Successfully loaded [" +
                    ((result != null) ? result.size() : 0) + "] Parse results .");
        }
        return result;
    }
}
