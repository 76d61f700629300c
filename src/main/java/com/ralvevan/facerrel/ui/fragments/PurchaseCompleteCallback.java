/*
 * Runs when the unlock animation ends. It logs an "Unlocked watchface" event, marks the watchface
 * id as unlocked in LockManager, then asks the fragment to refresh that watchface, passing false.
 */
package com.ralvevan.facerrel.ui.fragments;

import com.ralvevan.facerrel.ui.intro.AnimationDoneListener;
import com.ralvevan.facerrel.utils.lock.LockManager;

class PurchaseCompleteCallback implements AnimationDoneListener
{
	final PurchaseClickListener clickListener;

	PurchaseCompleteCallback(PurchaseClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onAnimationDone() {
		//Track the click
		clickListener.fragment.track(clickListener.watchface, "Unlocked watchface");

		//Mark the watchface as unlocked
		LockManager.getInstance(clickListener.fragment.getContext()).unlockWatchface(clickListener.watchface.getId());

		//Refresh the parent data object
		clickListener.fragment.refreshWatchface(clickListener.watchface, false);
	}
}
