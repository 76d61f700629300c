/*
 * Lock that opens once the billing manager singleton reports it has been initialized.
 */
package com.ralvevan.facerrel.model.lock2;

import android.content.Context;
import android.util.Log;

import com.ralvevan.facerrel.model.lock.LockKey;
import com.ralvevan.facerrel.model.lock.LockState;
import com.ralvevan.facerrel.sync.service.BillingManager;

public class PurchaseLock extends LockBase {

    public PurchaseLock(LockKey lockKey) {
        super(lockKey);
    }

    public LockState checkLock(Context context) {
        Log.e("purchaseLock","inventory != null && inventory.hasMadePurchase() == " + BillingManager.getInstance().isInitialized());
        // UNOPENED whenever BillingManager is initialized, LOCKED otherwise; no purchase record is
        // read here.
        return BillingManager.getInstance().isInitialized() ? LockState.UNOPENED : LockState.LOCKED;
    }

}
