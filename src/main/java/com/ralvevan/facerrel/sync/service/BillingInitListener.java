/*
 * Receives the billing helper's setup result and, on success, opens BillingManager's setup latch;
 * a failed setup is only logged.
 */
package com.ralvevan.facerrel.sync.service;

import android.util.Log;

import com.ralvevan.facerrel.billing.IabResult;
import com.ralvevan.facerrel.billing.SetupListener;

class BillingInitListener implements SetupListener {

    final BillingManager manager;

    BillingInitListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSetupFinished( IabResult result) {

        // On failure the latch is not counted down here, so BillingManager's latch waits run their
        // full 500 ms and skip the helper call.
        if (result.isSuccess()) {

            // Release callers waiting on the setup latch.
            manager.setupLatch.countDown();

        } else {

            // Log the failure.
            Log.w(BillingManager.class.getSimpleName(), "In-App Billing failed to initialize with message [" + result.getMessage() + "]; aborting.");

        }

    }

}
