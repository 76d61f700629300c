/*
 * Receives an inventory query's result together with the inventory it produced.
 */
package com.ralvevan.facerrel.billing;

public interface InventoryListener {
    void onInventoryReceived(IabResult result, Inventory inventory);
}
