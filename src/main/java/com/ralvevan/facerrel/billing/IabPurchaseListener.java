/*
 * Receives a purchase's result together with the purchased item.
 */
package com.ralvevan.facerrel.billing;

public interface IabPurchaseListener {
    void onBillingResult(IabResult result, IabInventory purchase);
}
