// Stand-in for the Play in-app billing helper: there is no store here, so it answers as for a user who has paid nothing.
package com.ralvevan.facerrel.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class BillingHelper {

    /** Response code of the billing service for "billing unavailable". */
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /** Purchases known to the stand-in; empty unless a test adds one. */
    private static final Inventory purchases = new Inventory();

    public BillingHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: records a purchase of the given SKU, as a completed store purchase would. */
    public static void addPurchase(String sku, String label) {
        purchases.addPurchase(new IabInventory(sku, label));
    }

    /** For tests only: lists a SKU in the store catalogue, as a published in-app product would be. */
    public static void addSkuDetails(SkuDetails details) {
        purchases.skuMap.put(details.getProductId(), details);
    }

    public void startSetup(SetupListener listener) {
        listener.onSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void dispose() {
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, IabPurchaseListener listener, String extraData) {
        listener.onBillingResult(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable"), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws InAppBillingException {
        return purchases;
    }

    public void queryInventoryAsync(boolean querySkuDetails, InventoryListener listener) {
        listener.onInventoryReceived(new IabResult(0, "Inventory refresh successful."), purchases);
    }
}
