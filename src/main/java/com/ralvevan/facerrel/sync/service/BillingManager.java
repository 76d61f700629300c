/*
 * Keeps one process-wide BillingHelper and gates each call needing it on a one-shot setup latch.
 * initialize builds the helper once and starts setup with a BillingInitListener, which opens the
 * latch on success. launchPurchaseFlow, querySkuInventory and queryInventoryAsync each wait up to
 * 500 ms for that latch, then forward to the helper, turning timeouts, interruptions and helper
 * exceptions into logs or a null inventory. Every instance method synchronizes on the single
 * instance.
 */
package com.ralvevan.facerrel.sync.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralvevan.facerrel.billing.BillingHelper;
import com.ralvevan.facerrel.billing.IabPurchaseListener;
import com.ralvevan.facerrel.billing.InAppBillingException;
import com.ralvevan.facerrel.billing.Inventory;
import com.ralvevan.facerrel.billing.InventoryListener;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BillingManager {

    // Static instance.
    private final static BillingManager instance = new BillingManager();
    /**
     * Built once by initialize; dispose does not clear it, so a later initialize will not create a
     * new helper.
     */
    private BillingHelper helper;
    /**
     * One-count latch, opened by BillingInitListener after successful setup; once open it stays
     * open and later awaits return at once.
     */
    final CountDownLatch setupLatch;
    private boolean initialized;


    private BillingManager() {
        this.setupLatch = new CountDownLatch(1);
        this.initialized = false;
    }

    public static BillingManager getInstance() {
        return instance;
    }

    /**
     * Only a call made while helper is still null does anything; later calls are ignored whatever
     * context they pass.
     */
    public synchronized void initialize(Context context) {

        // Create a new payment helper if this is the first time the model has been initialized.
        if (null == helper) {

            helper = new BillingHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

            helper.startSetup(new BillingInitListener(this));
        }

    }

    public synchronized void dispose() {
        if (null != helper) {
            helper.dispose();
        }
    }

    /**
     * Waits for setup while holding this object's lock, blocking the other methods up to 500 ms;
     * the listener counts down without this lock, so it can still end the wait early.
     */
    public synchronized void launchPurchaseFlow(Activity activity, String sku, int requestCode, IabPurchaseListener listener, String extraData) {

        try {

            // BEGIN CRITICAL SECTION: Await initialization of helper.
            // If we timeout, abort and log a warning; otherwise, attempt to start the purchase handler.
            if (setupLatch.await(500L, TimeUnit.MILLISECONDS)) {

                // Start the purchase flow.
                helper.launchPurchaseFlow(activity, sku, requestCode, listener, extraData);

            } else {

                Log.w(getClass().getSimpleName(), "Timed-out while attempting to launch the purchase flow; aborting.");

            }

        } catch (InterruptedException ex) {

            Log.e(getClass().getSimpleName(), "Interrupted while awaiting to launch the purchase flow; aborting.", ex);

        } catch (IllegalStateException ex) {

            Log.i(getClass().getSimpleName(), "Caught an illegal state exception while attempting to start a purchase for SKU [" + sku + "]; ignoring (did you forget to call PaymentHandler.onHandleActivityResult()?)");

        }

    }

    /**
     * Uses helper without waiting on the latch, so it must only be called after initialize has
     * created the helper.
     */
    public synchronized boolean handlePurchaseResult(int requestCode, int resultCode, Intent data) {
        return helper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns null on a setup timeout (unlogged), on interruption, or when the helper throws;
     * otherwise the helper's result, which may itself be null.
     */
    public synchronized Inventory querySkuInventory(Context context, String... skuList) {

        Inventory result = null;

        try {

            // BEGIN CRITICAL SECTION: Await initialization of helper.
            // If we timeout, abort; otherwise, do a query for inventory to the
            // purchase-helper.
            if (setupLatch.await(500L, TimeUnit.MILLISECONDS)) {

                final List<String> subscriptionSkuList = Arrays.asList(skuList);

                // Get inventory info from purchase-helper.
                try {

                    Inventory fetchResult = helper.queryInventory(true, subscriptionSkuList);
                    if(fetchResult == null){
                        Log.e("purchaseLock","fetch inventory result == null");
                    }
                    result = fetchResult;

                } catch (InAppBillingException ex) {

                    Log.w(getClass().getSimpleName(), "Could not fetch prices for SKUs, In-App Billing encountered an exception; aborting.", ex);
                    result = null;

                } catch (IllegalStateException ex) {

                    // Logs the first SKU, or "null" when the array is null or empty, so the
                    // message never indexes past the end.
                    Log.i(getClass().getSimpleName(), "Caught an illegal state exception while attempting to fetch purchase info for SKU [" + (skuList != null && skuList.length > 0 ? skuList[0] : "null") + "]; ignoring (did you forget to call PaymentHandler.onHandleActivityResult()?)");
                    result = null;

                }

            }

        } catch (InterruptedException ex) {

            Log.e(getClass().getSimpleName(), "Interrupted while awaiting to fetch inventory; aborting.", ex);
            result = null;

        }

        return result;

    }

    /**
     * Same 500 ms setup wait as launchPurchaseFlow; results reach inventoryListener only through
     * the helper, never on timeout or interruption.
     */
    public synchronized void queryInventoryAsync(InventoryListener inventoryListener) {

        try {

            // BEGIN CRITICAL SECTION: Await initialization of helper.
            // If we timeout, abort and log an error; otherwise, do a query for inventory to the
            // purchase-helper.
            if (setupLatch.await(500L, TimeUnit.MILLISECONDS)) {
                // Get inventory info from purchase-helper.
                try {

                    helper.queryInventoryAsync(true, inventoryListener);

                } catch (IllegalStateException ex) {

                    Log.i(getClass().getSimpleName(), "Caught an illegal state exception while attempting to fetch the user's inventory; ignoring (did you forget to call PaymentHandler.onHandleActivityResult()?)");

                }

            } else {

                Log.e(getClass().getSimpleName(), "Timed-out while attempting to fetch inventory; aborting.");

            }

        } catch (InterruptedException ex) {

            Log.e(getClass().getSimpleName(), "Interrupted while attempting to fetch inventory; aborting.", ex);

        }

    }

    /**
     * Plain flag that no other method here reads; nothing ties it to the setup latch or the
     * helper.
     */
    public synchronized void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

}
