/*
 * Inventory listener that prepares the purchase handler and starts verification once billing
 * details arrive. It gives the handler the fragment's context, the price label for the watchface's
 * Play id, and the watchface itself. It then hands verifyTask the activity and runs it.
 */
package com.ralvevan.facerrel.ui.fragments;

import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.billing.IabInventory;
import com.ralvevan.facerrel.billing.IabResult;
import com.ralvevan.facerrel.billing.Inventory;
import com.ralvevan.facerrel.billing.InventoryListener;

class PurchaseLoadedCallback implements InventoryListener
{
	final WatchfaceDetailFragment fragment;

	PurchaseLoadedCallback(WatchfaceDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onInventoryReceived(IabResult result, Inventory inventory) {

		Watchface2 watchface = fragment.getWatchface();
		fragment.purchaseHandler.setContext(fragment.getContext());

		//Get our label
		IabInventory value = inventory.getDetails(watchface.getGooglePlayId());
		// A product missing from the inventory gets an empty label rather than null.
		if (value != null) {
			fragment.purchaseHandler.setLabel(value.getLabel());
		} else {
			fragment.purchaseHandler.setLabel("");
		}

		//Set the watchface
		fragment.purchaseHandler.setWatchface(watchface);

		fragment.verifyTask.setActivity(fragment.getActivity());

		//Run our verification check
		fragment.verifyTask.execute();
	}
}
