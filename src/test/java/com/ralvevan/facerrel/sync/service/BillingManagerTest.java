/*
 * Checks BillingManager for a user with no purchases: the inventory query for a sku comes back
 * empty, the purchase flow reports a failed result, and a later purchase result is not handled.
 */
package com.ralvevan.facerrel.sync.service;

import android.app.Activity;
import android.content.Intent;

import com.ralvevan.facerrel.billing.IabInventory;
import com.ralvevan.facerrel.billing.IabResult;
import com.ralvevan.facerrel.billing.Inventory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    @Test
    public void anUnpaidUserHasNoPurchasesAndAPurchaseIsRefused() {
        // The shared instance is initialized with the application before any query.
        BillingManager billing = BillingManager.getInstance();
        billing.initialize(RuntimeEnvironment.getApplication());

        Inventory inventory = billing.querySkuInventory(RuntimeEnvironment.getApplication(), "sku.face");
        assertTrue(inventory.getItems().isEmpty());
        assertNull(inventory.getSkuDetails("sku.face"));

        final IabResult[] result = new IabResult[1];
        // Request code 7 is matched below; the assertion right after needs the listener to have
        // been called before launchPurchaseFlow returns.
        billing.launchPurchaseFlow(Robolectric.buildActivity(Activity.class).setup().get(), "sku.face", 7,
                (IabResult r, IabInventory purchase) -> result[0] = r, "payload");
        assertFalse(result[0].isSuccess());
        // Even with RESULT_OK and the same request code, an empty result intent is not accepted as
        // a purchase.
        assertFalse(billing.handlePurchaseResult(7, Activity.RESULT_OK, new Intent()));
    }
}
