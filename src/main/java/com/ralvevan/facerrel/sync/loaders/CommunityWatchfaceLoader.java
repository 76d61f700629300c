package com.ralvevan.facerrel.sync.loaders;

import android.content.Context;
import android.util.Log;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.lib.sorting.SortOrder;
import com.ralvevan.facerrel.lib.sorting.SortOrdered;
import com.ralvevan.facerrel.model.sort.ItemComparator;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.sync.barrier.BarrierRegistry;
import com.ralvevan.facerrel.sync.base.TagFilteredLoader;
import com.ralvevan.facerrel.utils.ThreadSafeIdCounter;
import com.ralvevan.facerrel.utils.prices.PriceCache;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A {@link TagFilteredLoader} implementation for querying Parse for {@link Watchface2}s related
 * to the Facer Community Store Collection.
 */
public class CommunityWatchfaceLoader extends TagFilteredLoader implements SortOrdered {

    // Static final ID used for this Loader.
    public static final int loaderId = ThreadSafeIdCounter.nextId();

    // Static ItemComparator provider instance for the SortOrdered interface.
    private static SortOrder sortProvider = null;

    /**
     * Factory method for new {@link CommunityWatchfaceLoader} instances.
     *
     * @param context A {@link Context} used for interfacing with data-access resources.
     * @return A new {@link CommunityWatchfaceLoader} instance.
     */
    public static CommunityWatchfaceLoader create(final Context context) {
        return new CommunityWatchfaceLoader(context);
    }

    /**
     * Private constructor for a {@link CommunityWatchfaceLoader} instance.
     *
     * @param context       A {@link Context} used for interfacing with data-access resources.
     */
    private CommunityWatchfaceLoader(final Context context) {
        // These are the sync tags whose completion triggers a reload of the community list.
        super(context, "AllWatchfaces",
                "AllCollections",
                "CollectionWatchfaces",
                "tagPricesAll");
    }

    @Override
    public void deliverResult(final Object watchfaces) {
        sortAndDeliver((List<? extends com.ralvevan.facerrel.lib.model.Watchface2>) watchfaces);
    }

    @Override
    public Object loadInBackground() {
        return loadWatchfaces();
    }

    /**
     * The sort order is static, so it is shared by every instance of this loader.
     */
    @Override()
    public SortOrder getSortOrder() {
        synchronized (CommunityWatchfaceLoader.class) {
            return CommunityWatchfaceLoader.sortProvider;
        }
    }

    @Override
    public void setSortOrder(final SortOrder sortProvider) {
        boolean changed;
        synchronized (CommunityWatchfaceLoader.class) {
            // Only a different reference counts as a change, so passing the same SortOrder object
            // again does not reload.
            changed = CommunityWatchfaceLoader.sortProvider != sortProvider;
            CommunityWatchfaceLoader.sortProvider = sortProvider;
        }

        if (changed) {
            forceLoad();
        }
    }

    /**
     * This method is the primary work-horse for requesting Community {@link Watchface2}'s from Parse.
     *
     * @return The loaded Watchfaces, or null if loading failed.
     */
    public List<? extends com.ralvevan.facerrel.lib.model.Watchface2> loadWatchfaces() {
        // Setup the Parse query and initial filter assignments.
        BarrierRegistry.getTaggedBarrier("CommunityStoreSection").acquire();
        // The barrier is acquired before the query; every return after this point has to release
        // it.
        final ParseQuery<ParseWatchface> mainQuery = ParseQuery.getQuery(ParseWatchface.class);
        mainQuery.fromLocalDatastore();
        mainQuery.orderByDescending("sync_count");
        // At most 1000 records come back in one query.
        mainQuery.setLimit(1000);
        List<ParseWatchface> result = null;

        try {
            result = mainQuery.find();
        } catch (final ParseException ex) {
            Log.e(getClass().getSimpleName(), "Encountered an error while attempting to fetch " +
                    "all watchfaces for community collection; aborting.", ex);
            BarrierRegistry.getTaggedBarrier("CommunityStoreSection").release();
            return null;
        }

        // Make sure the data of every Watchface is available before filtering.
        try {
            if (result != null) {
                if (result.size() > 0) {
                    for (final ParseWatchface watchface : result) {
                        // Each record's data is loaded before filtering because the filter reads
                        // fields such as the minimum version.
                        watchface.fetchFromLocalDatastore();
                    }
                }
            }
        } catch (final Exception e) {
            Log.e(getClass().getSimpleName(), "Encountered an error while attempting to fetch " +
                    "all watchfaces for community collection; aborting.", e);
            // Clean up the loading barrier.
            BarrierRegistry.getTaggedBarrier("CommunityStoreSection").release();

            // No data to return, so set it to null for delivery.
            return null;
        }

        // List to contain all Watchfaces which are not in sale.
        List<ParseWatchface> notInSale = new ArrayList<>();

        // Filtering Watchfaces which are not in sale.
        for (ParseWatchface wf : result) {
            {
                // Get Watchface2's that need a newer app version.
                if (wf.getMinClientVersion() != 0) {
                    // A minimum version of 0 means no requirement; any higher value above
                    // App.deviceMode hides the face.
                    final int wfVersion = wf.getMinClientVersion();
                    if (wfVersion > App.deviceMode) {
                        notInSale.add(wf);
                    }
                }
            }
        }

        // Removing watchfaces which are not in sale.
        result.removeAll(notInSale);

        Log.i(getClass().getSimpleName(), "Successfully loaded [" +
                     ( (result != null ) ? result.size() : 0 ) + "] Parse results for Collection Watchfaces.");

        // Call for a new load of cached price data.
        PriceCache.getInstance(getContext()).loadPrices();

        // Clean up the loading barrier.
        BarrierRegistry.getTaggedBarrier("CommunityStoreSection").release();
        return result;
    }

    /*
     * Sorts the loaded Watchfaces by the current sort order and delivers them.
     */
    public void sortAndDeliver(List<? extends com.ralvevan.facerrel.lib.model.Watchface2> result) {
        if (result != null) {
            SortOrder sortOrder = getSortOrder();
            // A null result is passed on without sorting, so consumers get null on failure.
            Collections.sort(result, new ItemComparator(sortOrder));
        }
        super.deliverResult(result);
    }
}
