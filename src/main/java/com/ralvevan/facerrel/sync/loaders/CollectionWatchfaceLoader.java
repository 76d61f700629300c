package com.ralvevan.facerrel.sync.loaders;

import android.content.Context;
import android.util.Log;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.lib.sorting.SortOrder;
import com.ralvevan.facerrel.lib.sorting.SortOrdered;
import com.ralvevan.facerrel.model.sort.ItemComparator;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.model.store.ParseCollection;
import com.ralvevan.facerrel.sync.barrier.BarrierRegistry;
import com.ralvevan.facerrel.sync.base.TagFilteredLoader;
import com.ralvevan.facerrel.utils.PreliveAdminCheck;
import com.ralvevan.facerrel.utils.ThreadSafeIdCounter;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A {@link TagFilteredLoader} implementation for querying Parse for {@link Watchface2}s related
 * to a single group of {@link Watchface2} records based around a common {@link ParseCollection}.
 * This is meant to provide a return of the included Watchfaces in the environment of a Collection.
 */
public class CollectionWatchfaceLoader extends TagFilteredLoader implements SortOrdered {

    // Static final ID used for this Loader.
    public static final int loaderId = ThreadSafeIdCounter.nextId();

    // Static ItemComparator provider instance for the SortOrdered interface.
    private static SortOrder sortProvider = null;

    // The Collection whose Watchfaces this Loader provides.
    private ParseCollection collection = null;

    // When false, the Watchfaces are fetched and filtered before delivery.
    private boolean showAll = true;

    /**
     * Factory method for new {@link CollectionWatchfaceLoader} instances.
     *
     * @param context A {@link Context} used for interfacing with data-access resources.
     * @return A new {@link CollectionWatchfaceLoader} instance.
     */
    public static CollectionWatchfaceLoader create(final Context context) {
        return new CollectionWatchfaceLoader(context);
    }

    /**
     * Private constructor for a {@link CollectionWatchfaceLoader} instance.
     *
     * @param context       A {@link Context} used for interfacing with data-access resources.
     */
    private CollectionWatchfaceLoader(final Context context) {
        super(context, "AllWatchfaces",
                "AllCollections",
                "CollectionWatchfaces",
                "tagPricesAll",
                "AllTransactions");
    }

    @Override
    public void deliverResult(final Object watchfaces) {
        sortAndDeliver((List<? extends com.ralvevan.facerrel.lib.model.Watchface2>) watchfaces);
    }

    @Override
    public Object loadInBackground() {
        return loadCollectionWatchfaces();
    }

    @Override()
    public SortOrder getSortOrder() {
        synchronized (CollectionWatchfaceLoader.class) {
            return CollectionWatchfaceLoader.sortProvider;
        }
    }

    @Override
    public void setSortOrder(final SortOrder sortProvider) {
        boolean changed;
        synchronized (CollectionWatchfaceLoader.class) {
            changed = CollectionWatchfaceLoader.sortProvider != sortProvider;
            CollectionWatchfaceLoader.sortProvider = sortProvider;
        }

        if (changed) {
            forceLoad();
        }
    }

    public synchronized void setCollection(final ParseCollection collection, boolean showAll) {
        // showAll is always updated, but only a change of collection triggers a reload.
        this.showAll = showAll;
        // Collections are compared by reference, so an equal but different object still reloads.
        boolean changed = this.collection != collection;
        this.collection = collection;
        if (changed && isStarted()) {
            forceLoad();
        }
    }

    protected synchronized ParseCollection getCollection() {
        return this.collection;
    }

    /**
     * This method is the primary work-horse for deciding the Watchfaces to be provided
     * by this Loader, and one of the two primary entry-points for Loaders of this type.
     *
     * @return A {@link List} of the Watchfaces related to the current Collection, or
     *         null if there is no Collection or loading failed.
     */
    public List<? extends com.ralvevan.facerrel.lib.model.Watchface2> loadCollectionWatchfaces() {
        // Attempt to fetch the active Collection for this Loader.
        final ParseCollection collection = getCollection();
        List<ParseWatchface> result = null;

        // If no Collection is provided:
        if (collection == null) {
            result = null;
        } else {
            // Attempt to fetch the underlying data from the cloud.
            try {
                // A failed fetch is logged and ignored, and the collection's current local data is
                // used.
                collection.fetchIfNeeded();
            } catch (final ParseException ex) {
                Log.w(getClass().getSimpleName(), "Encountered an Exception while attempting to " +
                        "fetch collection [" + collection.getTitle() + "]; ignoring.", ex);
            }

            // Read the Watchfaces of the Collection.
            BarrierRegistry.getTaggedBarrier(collection.getId())
                    .acquire();
            // With showAll set, the list is returned with no fetch or filtering.
            result = collection.getItems();

            if( !this.showAll ) {
                try {
                    if (result != null) {
                        if (result.size() > 0) {
                            for (final ParseWatchface watchface : result) {
                                // Each record is loaded before filtering because the filters read
                                // platform, status and version.
                                watchface.fetchFromLocalDatastore();
                            }
                        }
                    }
                } catch (final Exception e) {
                    Log.e(getClass().getSimpleName(), "Encountered an error while attempting to " +
                            "fetch all watchfaces for collection [" +
                            collection.getTitle() + "]; aborting.", e);

                    BarrierRegistry.getTaggedBarrier(collection.getId()).release();
                    // No data to return, so set it to null for delivery.
                    return null;
                }

                // List to contain all Watchfaces which are not in sale.
                List<ParseWatchface> notInSale = new ArrayList<>();

                // Filtering Watchfaces which are not in sale.
                if (result != null) {
                    for (ParseWatchface wf : result) {
                        {
                            if ("ios".equals(wf.getPlatformType())) {
                                // A face can be added to notInSale more than once; removeAll drops
                                // it either way.
                                notInSale.add(wf);
                            }
                            if ("pre-live".equals(wf.getStatus())
                                    && !PreliveAdminCheck.isPreliveOrAdminBuild()) {
                                // Pre-live faces are shown only in pre-live or admin builds.
                                notInSale.add(wf);
                            }
                            if (wf.getStatus() == null
                                    || "private".equals(wf.getStatus())) {
                                notInSale.add(wf);
                            }

                            // Ignore Watchface2's that need a newer app version.
                            if (wf.getMinClientVersion() != 0) {
                                final int wfVersion = wf.getMinClientVersion();
                                if (wfVersion > App.deviceMode) {
                                    notInSale.add(wf);
                                }
                            }
                        }
                    }

                    // Removing watchfaces which are not in sale.
                    result.removeAll(notInSale);
                }

                Log.i(getClass().getSimpleName(), "Successfully loaded [" +
                             ( (result != null ) ? result.size() : 0 ) + "] Parse results for Collection Watchfaces.");
            }
            BarrierRegistry.getTaggedBarrier(collection.getId()).release();
        }
        return result;
    }

    /*
     * Sorts the loaded Watchfaces by the current sort order and delivers them.
     */
    public void sortAndDeliver(List<? extends com.ralvevan.facerrel.lib.model.Watchface2> result) {
        if (result != null) {
            SortOrder sortOrder = getSortOrder();
            Collections.sort(result, new ItemComparator(sortOrder));
        }
        super.deliverResult(result);
    }
}
