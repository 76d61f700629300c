/*
 * Rebuilds the locally pinned store data from the server while holding the idle barrier from
 * BarrierRegistry. syncStore works in a fixed order: sections, then collections with their
 * products filtered by client version, then all bundles. Only after all three fetches succeed are
 * the old pins removed and the new lists pinned, followed by a price prefetch for the sections'
 * leading watchfaces. Every exit path releases the barrier; a failed fetch or pin returns false,
 * while a failed unpin only logs and carries on.
 */
package com.ralvevan.facerrel.sync.store;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.model.store.ParseBundle;
import com.ralvevan.facerrel.model.store.ParseCollection;
import com.ralvevan.facerrel.model.store.ParseStoreSection;
import com.ralvevan.facerrel.sync.barrier.BarrierRegistry;
import com.ralvevan.facerrel.utils.PreliveAdminCheck;
import com.ralvevan.facerrel.utils.prices.PriceCache;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StoreSyncTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = StoreSyncTask.class.getSimpleName();

    private Context context;

    public StoreSyncTask(final Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(final Void... params) {
        return syncStore(params);
    }

    /**
     * The barrier is acquired first, so every return below must release it exactly once.
     */
    protected Boolean syncStore(final Void... params) {
        //Lock loading barrier since we're using Parse network calls
        BarrierRegistry.getIdleBarrier().acquire();

        //Fetch list of store section objects
        List<ParseStoreSection> sections = new ArrayList<>();
        long start = System.nanoTime();
        try {
            List<ParseQuery<ParseStoreSection>> paramQueries = new ArrayList<>();

            // One branch matches rows without min_client_version and the other matches rows whose
            // value is at most App.deviceMode. With deviceMode 5, a section with no value or a
            // value of 3 is kept, while one with 7 matches neither branch.
            ParseQuery<ParseStoreSection> noMinQuery = this.buildSectionQuery().whereDoesNotExist("min_client_version");
            ParseQuery<ParseStoreSection> deviceQuery = this.buildSectionQuery().whereLessThanOrEqualTo("min_client_version",
                    App.deviceMode);

            // Each branch comes from its own build call because the where-methods add constraints
            // to the query they are called on; a shared query would require both conditions at
            // once and match nothing.
            paramQueries.add(noMinQuery);
            paramQueries.add(deviceQuery);
            sections.addAll(ParseQuery.or(paramQueries).find());
        } catch (ParseException e) {
            Log.w(
                    this.getClass().getSimpleName(),
                    "Encountered a ParseException while attempting to get fresh StoreSection list data; " +
                            "aborting, list may show stale results.",
                    e
            );

            //Unlock barrier before exiting
            BarrierRegistry.getIdleBarrier().release();

            return false;
        }
        long end = System.nanoTime();

        //Fetch updated collection objects
        start = System.nanoTime();
        List<ParseCollection> collections = new ArrayList<>();
        List<ParseWatchface> watchfaces = new ArrayList<>();
        try {
            List<ParseQuery<ParseCollection>> paramQueries = new ArrayList<>();

            ParseQuery<ParseCollection> noMinQuery = this.buildCollectionQuery().whereDoesNotExist("min_client_version");
            ParseQuery<ParseCollection> deviceQuery = this.buildCollectionQuery().whereLessThanOrEqualTo("min_client_version",
                    App.deviceMode);

            paramQueries.add(noMinQuery);
            paramQueries.add(deviceQuery);

            ParseQuery<ParseCollection> mainQuery = ParseQuery.or(paramQueries);
            // Including products brings the watchfaces' data with each collection, so the loop
            // below can read and filter them.
            mainQuery.include("products");

            List<ParseCollection> loadedCollections = mainQuery.find();

            collections.addAll(loadedCollections);

            end = System.nanoTime();
            start = System.nanoTime();

            for (ParseCollection collection : collections) {

                // Drops the last sync's local filter, so the products are the list the server sent.
                collection.revert("products");
                List<ParseWatchface> minWatchfaces = new ArrayList<>();
                List<ParseWatchface> paramWatchfaces = collection.getItems();

                for (ParseWatchface parseWatchface : paramWatchfaces) {
                    // Watchfaces whose non-zero minimum version exceeds App.deviceMode are
                    // unsupported and are removed from the collection.
                    if (parseWatchface.getMinClientVersion() != 0 && parseWatchface.getMinClientVersion() > App.deviceMode) {
                        // A minimum of 0 counts as no minimum and the watchface stays; with
                        // deviceMode 5, a watchface requiring 7 is collected here for removal.
                        minWatchfaces.add(parseWatchface);
                    }
                }
                // Removal happens after the loop, not while iterating the list that getItems
                // returned.
                collection.removeProducts(minWatchfaces);
                // The filtered products of every collection build up here for the
                // "CollectionWatchfaces" pin; a watchface found in two collections is added once
                // for each.
                watchfaces.addAll(collection.getItems());
            }
        } catch (ParseException e) {
            Log.w(
                    this.getClass().getSimpleName(),
                    "Encountered a ParseException while attempting to get fresh StoreCollection list data; " +
                            "aborting, list may show stale results.",
                    e
            );

            //Unlock barrier before exiting
            BarrierRegistry.getIdleBarrier().release();

            return false;
        }
        end = System.nanoTime();


        //Fetch updated bundle objects
        start = System.nanoTime();
        List<ParseBundle> bundles = new ArrayList<>();
        try {
            final ParseQuery<ParseBundle> runningBundleQuery = ParseQuery.getQuery(ParseBundle.class);

            // Bundles get no platform, status or version constraints, so every ParseBundle is
            // fetched.
            bundles.addAll(runningBundleQuery.find());
        } catch (ParseException e) {
            Log.w(
                    this.getClass().getSimpleName(),
                    "Encountered a ParseException while attempting to get fresh StoreBundle list data; " +
                            "aborting, list may show stale results.",
                    e
            );

            //Unlock barrier before exiting
            BarrierRegistry.getIdleBarrier().release();

            return false;
        }
        end = System.nanoTime();

        //Clear old section data before going to save new
        start = System.nanoTime();
        try {
            // Unpinning starts only after all three fetches have succeeded, so a network failure
            // leaves the previous pinned data in place.
            ParseObject.unpinAll("AllStoreSections");
            ParseObject.unpinAll("AllCollections");
            ParseObject.unpinAll("CollectionWatchfaces");
            ParseObject.unpinAll("AllBundles");
        } catch (ParseException e) {
            Log.w(
                    this.getClass().getSimpleName(),
                    "Encountered a ParseException while attempting to delete old Store data; " +
                            "continuing, list may show copyToDraft results.",
                    e
            );
        }

        end = System.nanoTime();

        //Push saved sections/store collections to local Parse cache
        start = System.nanoTime();
        try {
            // StoreSectionSyncTask reads the "AllStoreSections" pin from the local datastore, so
            // these names have to match what the readers query.
            ParseObject.pinAll("AllStoreSections", sections);
            ParseObject.pinAll("AllCollections", collections);
            ParseObject.pinAll("CollectionWatchfaces", watchfaces);
            ParseObject.pinAll("AllBundles", bundles);
        } catch (ParseException e) {
            Log.w(
                    this.getClass().getSimpleName(),
                    "Encountered a ParseException while attempting to save new Store data; " +
                            "aborting, list might be empty.",
                    e
            );

            //Unlock barrier before exiting
            BarrierRegistry.getIdleBarrier().release();

            // At this point the old pins may already be gone, so the local store can be left empty
            // or partly filled.
            return false;
        }
        end = System.nanoTime();

        //Prefetch sections' pricing information
        start = System.nanoTime();
        // The prefetch runs on this same thread and finishes before the barrier is released.
        prefetchPrices(sections);
        end = System.nanoTime();

        //Unlock the loading barrier before returning
        BarrierRegistry.getIdleBarrier().release();

        // True means every fetch and pin succeeded; the price prefetch has no bearing on the
        // result.
        return true;
    }

    /**
     * Each call returns a new query for Android sections limited by status. Normal builds see live
     * and unlockable sections; prelive or admin builds also see pre-live and pre-live-test.
     */
    private ParseQuery<ParseStoreSection> buildSectionQuery() {
        ParseQuery<ParseStoreSection> runningSectionsQuery = ParseQuery.getQuery(ParseStoreSection.class);

        runningSectionsQuery.whereEqualTo("platform_type", (Object) "android");

        if (!PreliveAdminCheck.isPreliveOrAdminBuild()) {
            List<String> valueList = new ArrayList<>();
            valueList.add("live");
            valueList.add("unlockable");
            runningSectionsQuery.whereContainedIn("status", valueList);
        } else {
            List<String> valueList = new ArrayList<>();
            valueList.add("live");
            valueList.add("pre-live");
            valueList.add("pre-live-test");
            valueList.add("unlockable");
            runningSectionsQuery.whereContainedIn("status", valueList);
        }

        return runningSectionsQuery;
    }

    /**
     * Applies the same platform and status limits as buildSectionQuery, but to ParseCollection.
     */
    private ParseQuery<ParseCollection> buildCollectionQuery() {
        ParseQuery<ParseCollection> runningCollectionQuery = ParseQuery.getQuery(ParseCollection.class);

        runningCollectionQuery.whereEqualTo("platform_type", (Object) "android");

        if (!PreliveAdminCheck.isPreliveOrAdminBuild()) {
            List<String> valueList = new ArrayList<>();
            valueList.add("live");
            valueList.add("unlockable");
            runningCollectionQuery.whereContainedIn("status", valueList);
        } else {
            List<String> valueList = new ArrayList<>();
            valueList.add("live");
            valueList.add("pre-live");
            valueList.add("pre-live-test");
            valueList.add("unlockable");
            runningCollectionQuery.whereContainedIn("status", valueList);
        }

        return runningCollectionQuery;
    }

    /**
     * After loading sections, we prefetch the pricing data for all of them on a background thread.
     * We do this to reduce the chance that  the user will be able to enter any view before all of
     * the related pricing data is loaded.
     *
     * @param sections a {@code List} of {@code Section} objects.
     */
    private void prefetchPrices(final List<ParseStoreSection> sections) {
        //Pull a list of all SKU IDs to prefetch pricing data for
        List<String> skuList = new ArrayList<>();

        Log.e(TAG, "Starting pricing pre fetch for " + sections.size() + " number of sections...");

        //Add the top N SKUs for each section to the list
        if (sections != null && sections.size() > 0) {
            for (ParseStoreSection section : sections) {
                ParseCollection collection = section.getTargetCollection();

                if (collection != null) {
                    List<ParseWatchface> wfs = collection.getItems();
                    if (wfs != null && wfs.size() > 0) {
                        // counter is checked after the SKU is added, so it steps 0 to 3 over the
                        // first four watchfaces and breaks on the fifth when it reaches 4. That
                        // gives at most five per section; a watchface without a Google Play ID
                        // adds nothing but still counts toward the five.
                        int counter = 0;
                        for (ParseWatchface wf : wfs) {
                            String skuID = wf.getGooglePlayId();
                            if ((skuID != null) && !skuID.isEmpty()) {
                                skuList.add(skuID);
                            }
                            if (counter > 3) {
                                break;
                            }
                            counter++;
                        }
                    }
                }
            }
        }

        Log.e(TAG, "Fetching pricing data for " + skuList.size() + " number of SKUs");

        //Fetch the prices from Google Play
        PriceCache cache = PriceCache.getInstance(context);
        // A SKU shared by several sections appears more than once in the array; the looked-up
        // prices are stored with true and the cache is then saved.
        cache.putPrices(cache.getPrices(Arrays.copyOf(skuList.toArray(), skuList.size(), String[].class)), true);
        cache.savePrices();
    }
}
