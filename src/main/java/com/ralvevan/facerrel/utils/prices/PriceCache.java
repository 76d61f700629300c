package com.ralvevan.facerrel.utils.prices;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralvevan.facerrel.billing.Inventory;
import com.ralvevan.facerrel.billing.SkuDetails;
import com.ralvevan.facerrel.sync.service.BillingManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches SKU prices in two static maps shared by every instance: pendingPrices, filled by
 * loadPrices and putPrices(pending), wins over storedPrices on lookup.
 */
public class PriceCache {

    private final static String LOG_TAG = PriceCache.class.getSimpleName();
    private static PriceCache instance;
    private static HashMap<String, String> storedPrices = new HashMap<String, String>();
    private static HashMap<String, String> pendingPrices = new HashMap<String, String>();
    private Context context;
    private boolean pricesLoaded = false;

    public PriceCache(Context context) {
        super();
        this.context = context;
    }

    /**
     * Lazily creates one shared instance; later calls ignore their context and return the first
     * one. The check is unsynchronized, so concurrent first calls can each build an instance.
     */
    public static PriceCache getInstance(Context context) {
        if (instance == null) {
            instance = new PriceCache(context);
        }
        return instance;
    }

    /**
     * Fetches the prices for the given SKUs from the billing inventory, 20 at a time.
     *
     * @param priceKeys The SKUs whose prices should be fetched.
     * @return The prices keyed by SKU, or an empty map if none were given or a batch could not
     *         be fetched.
     */
    public Map<String, String> getPrices(final String... priceKeys) {

        if (priceKeys.length == 0) {
            return new HashMap<String, String>();
        } else {
            final int limit = 20;
            // Splits the keys into full batches of 20 plus a remainder, e.g. 45 keys give 2 loops
            // of 20 and a last batch of 5.
            int loops = priceKeys.length / limit;
            int remainingSkus = priceKeys.length % limit;
            int offset = 0;

            Map<String, String> returnValue = new HashMap<String, String>();

            for (int i = 0; i < loops; i++) {
                String[] allSkus = new String[limit];
                System.arraycopy(priceKeys, offset, allSkus, 0, limit);
                Map<String, String> prices = fetchPrices(allSkus);
                // If our returned prices are null or empty, then we must have had at least one
                // error, so we need to return immediately.
                if (prices == null || prices.isEmpty()) {
                    return new HashMap<String, String>();
                } else {
                    returnValue.putAll(prices);
                }
                offset += limit;
            }

            // Any batch returning null or empty discards everything gathered so far, so callers
            // get either every batch's prices or an empty map.
            if (remainingSkus > 0) {
                String[] allRemainingSkus = new String[remainingSkus];
                System.arraycopy(priceKeys, offset, allRemainingSkus, 0, remainingSkus);
                Map<String, String> prices = fetchPrices(allRemainingSkus);
                if (prices == null || prices.isEmpty()) {
                    return new HashMap<String, String>();
                } else {
                    returnValue.putAll(prices);
                }
            }
            return returnValue;
        }
    }

    /**
     * Returns an empty map for null or empty input, but null when keys were given and no price
     * could be read, which getPrices treats as failure.
     */
    private Map<String, String> fetchPrices(final String... priceKeys) {
        Map<String, String> returnValue = new HashMap<String, String>();

        if ((priceKeys != null) && (priceKeys.length > 0)) {
            // Retrieve the skuInventory associated with our given keys
            Inventory skuInventory = BillingManager.getInstance().querySkuInventory(context, priceKeys);
            // A SKU missing from the inventory yields null details; the resulting exception is
            // caught below, so that key is skipped rather than failing the batch.
            if ((skuInventory != null) && (priceKeys != null) && (priceKeys.length > 0)) {
                for (String key : priceKeys) {
                    SkuDetails skuData = skuInventory.getSkuDetails(key);
                    try {
                        returnValue.put(key, skuData.getPrice());
                    } catch (NumberFormatException e) {
                        Log.w(getClass().getSimpleName(), "Could not parse price [" + skuData.getPrice() + "] to a float instance; skipping.", e);
                    } catch (Exception e) {
                        Log.w(getClass().getSimpleName(), "Failed to get price for sku [" + key + "]; skiping.", e);
                    }
                }
            } else {
                Log.e(LOG_TAG,"Inventory null, fatal error");
                Log.w(getClass().getSimpleName(), "Could not fetch prices, returned Inventory was null; returning null.");
            }

            // An all-failed batch is reported as null rather than empty.
            if (returnValue.isEmpty()) {
                returnValue = null;
            }
        }

        return returnValue;
    }

    /**
     * Stores the provided listing of prices into the PriceCache; if a price has previously been
     * assigned a value, then it will be overwritten.
     *
     * @param prices  Prices that should be stored into the global PriceCache.
     * @param pending Whether or not this is a list of pending prices that should be saved into the
     *                pending cache
     */
    public synchronized void putPrices(final Map<String, String> prices, final boolean pending) {
        // Null or empty input leaves both maps unchanged; existing keys are overwritten by the new
        // values.
        if (prices != null && !prices.isEmpty()) {
            if (pending) {
                pendingPrices.putAll(prices);
            } else {
                storedPrices.putAll(prices);
            }
        }
    }

    /**
     * Stores the PriceCache onto Disk.
     */
    public synchronized void savePrices() {

        // Switches to the application context so the cache holds no reference to an activity.
        context = context.getApplicationContext();

        SharedPreferences savedPrefs = context.getSharedPreferences("priceSharedPrefs", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = savedPrefs.edit();

        // Old preferences are cleared only when there is something to write, so an empty cache
        // leaves the saved file untouched.
        if(storedPrices!=null && storedPrices.size()>0 || pendingPrices!=null && pendingPrices.size()>0) {
            editor.clear();

        }
        // This is the same map as storedPrices, so pending prices are merged into storedPrices
        // permanently, not just into the saved copy.
        HashMap<String, String> saved = storedPrices;
        saved.putAll(pendingPrices);

        for (String key : saved.keySet()) {
            editor.putString(key, saved.get(key));
        }
        editor.commit();
    }

    /**
     * Retrieves the given price from the cache
     *
     * @param key The SKU for an item in the PriceCache
     * @return The price associated with the provided SKU, or 0.00 if it has not been set
     */
    public String getPrice(String key) {
        String returnValue;
        // Disk is read at most once per instance, on the first miss; loaded values go into
        // pendingPrices and the lookup is retried, after which misses return "0.00".
        if (pendingPrices.containsKey(key)) {
            returnValue = pendingPrices.get(key);
        } else if (storedPrices.containsKey(key)) {
            returnValue = storedPrices.get(key);
        } else if (!pricesLoaded) {
            loadPrices();
            pricesLoaded = true;
            returnValue = getPrice(key);
        } else {
            returnValue = "0.00";
        }

        return returnValue;
    }

    /**
     * Values are stored with toString, so non-string preferences in this file come back as their
     * string form.
     */
    public synchronized void loadPrices() {

        context = context.getApplicationContext();

        SharedPreferences dataPrefs = context.getSharedPreferences("priceSharedPrefs", Context.MODE_PRIVATE);

        Map<String, ?> allPrefs = dataPrefs.getAll();

        for (Map.Entry<String, ?> entry : allPrefs.entrySet()) {
            pendingPrices.put(entry.getKey(), entry.getValue().toString());
        }
    }
}
