package com.ralvevan.facerrel.ui.fragments;

import com.ralvevan.facerrel.billing.IabResult;
import com.ralvevan.facerrel.billing.Inventory;
import com.ralvevan.facerrel.billing.InventoryListener;

/**
 * An implementation of the {@link InventoryListener} interface that does nothing in the {@link
 * #onInventoryReceived(IabResult, Inventory)} step.
 */
class NoOpCallback implements InventoryListener {

    /**
     * Keeps the owner reference even though the callback never uses it.
     */
    final BaseWatchfaceFragment fragment;

    /**
     * Instantiates a new NoOpCallback.
     *
     * @param owner A reference to the {@link BaseWatchfaceFragment} that owns the callback.
     */
    NoOpCallback(final BaseWatchfaceFragment owner) {
        fragment = owner;
    }

    /**
     * Method that does nothing with the incoming callback.
     */
    @Override
    public void onInventoryReceived(IabResult result, Inventory inventory) {
        //Intentionally do nothing...
    }
}
