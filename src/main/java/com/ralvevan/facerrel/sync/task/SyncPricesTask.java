/*
 * Builds the set of watchfaces and collections the user owns and stores it in WatchfaceIdCache.
 * Owned items come from four sources in turn. First, Google Play purchases, whose SKUs are split
 * into collection and watchface IDs and resolved with Parse queries, including each collection's
 * products. Then watchfaces authored by the logged-in user, from the "getWatchfacesByUser" cloud
 * function, and finally a Parse-side inventory from InventoryLoader. The ready barrier is held
 * throughout. A missing Play inventory or a failed watchface or collection query releases it,
 * broadcasts failure and returns false; the two user-based steps only log on failure.
 */
package com.ralvevan.facerrel.sync.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.billing.IabInventory;
import com.ralvevan.facerrel.billing.Inventory;
import com.ralvevan.facerrel.model.WatchfaceIdCache;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.model.store.ParseCollection;
import com.ralvevan.facerrel.model.store.ParseUserInventory;
import com.ralvevan.facerrel.sync.barrier.BarrierRegistry;
import com.ralvevan.facerrel.sync.service.BillingManager;
import com.ralvevan.facerrel.sync.fetch.InventoryLoader;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An AsyncTask that gathers the Watchfaces and collections owned by the user (purchased through
 * Google Play or Parse, or authored by the user), caches them in the WatchfaceIdCache and sends a
 * broadcast once done.
 */
public class SyncPricesTask extends AsyncTask<Void, Void, Boolean> {

    private final Context context;

    public SyncPricesTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... inputs) {
        return this.syncPrices(inputs);
    }

    /**
     * Every exit path both releases the ready barrier and sends exactly one "actionPricesSynced"
     * broadcast, so a new exit path must do both.
     */
    protected Boolean syncPrices(Void... inputs) {

        //Open the ready barrier
        BarrierRegistry.getReadyBarrier().acquire();

        //Retrieve oustanding Skus data from Google Play
        Inventory inventory = BillingManager.getInstance().querySkuInventory(this.context, new String[0]);
        // A null inventory aborts the sync before any Parse query and leaves WatchfaceIdCache as
        // it was.
        if (inventory == null) {

            //Close the ready barrier
            BarrierRegistry.getReadyBarrier().release();

            //Send a prices synced broadcast (failed)
            this.sendPricesSyncedBroadcast(false);

            //Abort
            return false;
        }
        // The item list may be null or empty; the initialized flag below is set only when Play
        // returned at least one item.
        List<IabInventory> inventoryItems = inventory.getItems();

        //Prepare to iterate inventory results and get a list of IDs
        List<String> watchfaceIds = new ArrayList<>();
        List<String> collectionIds = new ArrayList<>();

        //Check if there are results
        if (inventoryItems != null && !inventoryItems.isEmpty()) {

            //Set the initialized flag
            BillingManager.getInstance().setInitialized(true);

            //Loop through inventory values
            for (IabInventory item : inventoryItems) {

                //Track the watchfaceID and collectionID according to naming for a query
                String sku_id = item.getSku();
                if (sku_id != null) {
                    // SKUs are split by prefix: a SKU such as "collection_a" goes to
                    // collectionIds, and any other non-null SKU goes to watchfaceIds. Items with a
                    // null SKU are ignored.
                    if (sku_id.startsWith("collection")) {
                        collectionIds.add(sku_id);
                    } else {
                        watchfaceIds.add(item.getSku());
                    }
                }
            }
        }

        // Gathers owned watchfaces from every source. Duplicates are not removed, so a face bought
        // directly and through a collection is added twice.
        List<ParseWatchface> resultFaces = new ArrayList<>();

        //Prepare to store purchased faces for Watchfaces that were purchased directly
        ParseQuery<ParseWatchface> watch_query = ParseQuery.getQuery(ParseWatchface.class);
        // The query runs even when watchfaceIds is empty.
        watch_query.whereContainedIn("google_play_id", watchfaceIds);

        try {

            //Check the results
            List<ParseWatchface> resultWatchfaces = watch_query.find();
            if (resultWatchfaces != null && resultWatchfaces.size() > 0) {
                for (ParseWatchface watchface : resultWatchfaces) {
                    // Faces whose google_play_id is null or only whitespace are logged and left
                    // out.
                    if (watchface.getGooglePlayId() != null && !"".equals(watchface.getGooglePlayId().trim())) {
                        resultFaces.add(watchface);
                    } else {
                        Log.w(SyncPricesTask.class.getSimpleName(), "Attempted to add watchface transaction for watchfaceID [" + watchface.getId() + "], but no storeID exists; skipping.");
                    }
                }
            }
        } catch (ParseException exception) {

            //Log a warning
            Log.w(this.getClass().getSimpleName(), "Encountered a ParseException while attempting to fetch purchased watchfaceIDs from Google; skipping (some watchfaces may appear unpurchased).", exception);

            //Close the ready barrier
            BarrierRegistry.getReadyBarrier().release();

            //Send a prices synced broadcast (failed)
            this.sendPricesSyncedBroadcast(false);

            //Abort
            return false;
        }

        //Prepare to store purchased faces for Watchfaces that were purchased as part of a collection
        List<ParseCollection> collections = new ArrayList<>();

        //Check if any collectionIds were retrieved; fetch objects if needed
        if (collectionIds.size() > 0) {

            // Collections are queried only when at least one collection SKU was found; otherwise
            // collections stays empty.
            ParseQuery<ParseCollection> collection_query = ParseQuery.getQuery(ParseCollection.class);
            collection_query.whereContainedIn("googlePlayId", collectionIds);
            // include makes the response carry the full objects referenced by "products" instead
            // of bare pointers.
            collection_query.include("products");
            try {

                //Get the content and add to the collections receiver
                List<ParseCollection> resultCollections = collection_query.find();
                // The collections are kept as well, because they are stored in the cache alongside
                // the watchfaces.
                collections.addAll(resultCollections);

                //Copy results to the resultFaces list
                if (!collections.isEmpty()) {
                    for (ParseCollection collection : collections) {
                        for (ParseWatchface watchface : collection.getItems()) {
                            // Null items and items without a display title are left out of
                            // resultFaces.
                            if (watchface != null && watchface.getDisplayTitle() != null) {
                                resultFaces.add(watchface);
                            }
                        }
                    }
                }
            } catch (ParseException exception) {

                //Log a warning
                Log.w(this.getClass().getSimpleName(), "Encountered a ParseException while attempting to fetch purchased collectionIDs; aborting (watchfaces may appear unpurchased).", exception);

                //Close the ready barrier
                BarrierRegistry.getReadyBarrier().release();

                //Send a prices synced broadcast (failed)
                this.sendPricesSyncedBroadcast(false);

                //Abort
                return false;
            }
        }


        //If a user is logged in, include watchfaces authored by the user
        ParseUser user = UserSession.getCurrentUser();
        // With no logged-in user, both the authored-faces step and the Parse inventory step are
        // skipped.
        if (user != null) {

            //Use a cloud function to return a list of all watchfaces authored by the current user
            Map<String, Object> params = new HashMap<>();
            params.put("userId", user.getObjectId());
            params.put("includeDrafts", true); //Ensure that drafts are included for marking
            try {

                //Retrieve all watchfaces
                List<ParseWatchface> watchfaces = ParseCloud.callFunction("getWatchfacesByUser", params);
                if (watchfaces != null && watchfaces.size() > 0) {
                    for (ParseWatchface watchface : watchfaces) {
                        // Authored faces with a null Google Play ID are skipped; unlike the
                        // direct-purchase check, a blank ID still passes.
                        if (watchface.getGooglePlayId() != null) {
                            resultFaces.add(watchface);
                        }
                    }
                }
            } catch (Exception exception) {
                //Log an error and move on
                Log.e(this.getClass().getSimpleName(), "Encountered an error while attempting to fetch all watchfaces by user [" + user.getObjectId() + "]; skipping author faces.", exception);
            }
        }

        /*
         * Finally, check if Parse returned a user inventory for Watchfaces or collections directly
         * purchased from the backend
         */
        if (user != null) {
            try {

                //Fetch and inventory of the user's oustanding Watchfaces and collections from Parse
                InventoryLoader loader = new InventoryLoader();
                // Any exception from loading the Parse inventory is caught below and only skips
                // this source.
                ParseUserInventory parseinventory = (ParseUserInventory) loader.loadInventory(user);
                if (parseinventory != null) {
                    List<ParseWatchface> watchfaces = parseinventory.getWatchfaces();
                    if (watchfaces != null && watchfaces.size() > 0) {
                        resultFaces.addAll(watchfaces);
                    }
                }
            } catch (Exception exception) {

                //Log a warning and continue
                Log.w(SyncPricesTask.class.getSimpleName(), "Encountered an Exception while attempting to fetch purchased watchfaceIDs from Parse; skipping (some watchfaces may appear unpurchased).", exception);
            }
        }

        //Populate the WatchfaceIdCache with the Watchfaces and collections that were purchased
        WatchfaceIdCache cache = WatchfaceIdCache.getInstance();
        // The cache is cleared and refilled only after the required Play and Parse queries
        // succeeded, so an aborted run keeps the previous ownership data.
        cache.clear();
        cache.addWatchfaceIds(resultFaces);
        // Only collections found through Google Play SKUs are passed here; for the Parse
        // inventory, only its watchfaces are added.
        cache.addCommentIds(collections);

        //Send a broadcast
        this.sendPricesSyncedBroadcast(true);

        //Close the ready barrier
        BarrierRegistry.getReadyBarrier().release();

        return true;
    }

    /**
     * Creates and sends a broadcast for when prices were synced
     *
     * @param success A boolean flag to determine if the task was successful
     */
    private void sendPricesSyncedBroadcast(boolean success) {

        //Get an intent for the broadcast
        Intent intent = new Intent("actionPricesSynced");
        // The extra lets receivers tell a completed sync from an aborted one. Delivery goes
        // through LocalBroadcastManager, so receivers must register with it, not with a Context.
        intent.putExtra("extraSuccess", success);

        //Send a broadcast using a LocalBroadcastManager
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }
}
