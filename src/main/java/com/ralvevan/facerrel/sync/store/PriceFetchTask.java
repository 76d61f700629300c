/*
 * Looks up Google Play prices for SKU IDs on a background thread. doInBackground passes its
 * arguments to fetchPrices, which asks the BillingManager singleton for an Inventory and copies
 * each found SKU's price string into a map keyed by SKU. When the broadcast flag was set at
 * construction, the same entries are sent as extras of a local "actionPriceFetchedTaskComplete"
 * broadcast before the result is returned. SKUs with no details or a failing lookup are left out,
 * and an empty map becomes a null result.
 */
package com.ralvevan.facerrel.sync.store;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ralvevan.facerrel.billing.Inventory;
import com.ralvevan.facerrel.billing.SkuDetails;
import com.ralvevan.facerrel.sync.service.BillingManager;

import java.util.HashMap;
import java.util.Map;

public class PriceFetchTask extends AsyncTask<String, Void, Map<String, String>> {

    private final Context context;
    /**
     * Defaults to false, so only the two-argument constructor can turn on the local broadcast.
     */
    private boolean broadcast = false;

    /**
     * Constructor
     *
     * @param context A context reference.
     */
    public PriceFetchTask(final Context context) {
        //Save dependencies
        this.context = context;
    }

    public PriceFetchTask(final Context context, final boolean broadcast) {
        //Save dependencies
        this.context = context;
        this.broadcast = broadcast;
    }

    @Override
    protected Map<String, String> doInBackground(final String... ids) {
        return fetchPrices(ids);
    }

    /**
     * Fetches actual prices/SKU details from Google Play.
     *
     * @param skus a {@code String} list of SKUs to fetch Google Play SKU details for.
     * @returns a {@code Map} mapping SKU IDs to price information.
     */
    protected Map<String, String> fetchPrices(final String... skus) {
        //Prepare a map for price details
        final Map<String, String> priceMap = new HashMap<>();

        //Reference to the user package's billing checker
        final BillingManager checker = BillingManager.getInstance();

        //Fetch the inventory details from BillingManager
        final Inventory inventory = checker.querySkuInventory(context, skus);

        if (inventory != null && skus != null && skus.length > 0) {
            for (String id : skus) {
                SkuDetails details = inventory.getSkuDetails(id);

                if (details != null) {
                    // Errors are caught per SKU, so one bad entry only drops that SKU and the loop
                    // moves on to the next.
                    try {
                        priceMap.put(id, details.getPrice());
                    } catch (NumberFormatException e) {
                        Log.w(
                                this.getClass().getSimpleName(),
                                "Could not parse price [" + details.getPrice() + "] to a float instance; skipping.",
                                e
                        );
                    } catch (Exception ex) {
                        Log.w(
                                this.getClass().getSimpleName(),
                                "Failed to get price for sku [" + id + "]; skiping.",
                                ex
                        );
                    }
                }
            }
        } else {
            Log.w(
                    this.getClass().getSimpleName(),
                    "Could not fetch prices, returned Inventory was null; returning null."
            );
        }
        // The broadcast is sent even when no prices were found, in which case it carries no
        // extras; receivers read each price using the SKU ID as the extra key.
        if (broadcast) {
            android.content.Intent priceFetchedTaskCompleteIntent = new android.content.Intent("actionPriceFetchedTaskComplete");

            for (java.util.Map.Entry<String, String> entry :
                    priceMap.entrySet()) {
                priceFetchedTaskCompleteIntent.putExtra(entry.getKey(), entry.getValue());
            }

            LocalBroadcastManager.getInstance(context).sendBroadcast(priceFetchedTaskCompleteIntent);
        }

        // Callers get null both for a null inventory and for SKUs that all lacked details.
        return priceMap.isEmpty() ? null : priceMap;
    }
}
