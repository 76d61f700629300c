/*
 * Lock-check callback that always refreshes the fragment's FAB for the resulting state. When built
 * with unlocked true, it also shows the active lock layout and hides the lock progress bar. For an
 * UNLOCKED state it then broadcasts sync completion through LockManager.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.view.View;

import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.model.lock.LockState;
import com.ralvevan.facerrel.utils.lock.LockCallback;
import com.ralvevan.facerrel.utils.lock.LockManager;

class PurchaseCheckCallback implements LockCallback
{
	final WatchfaceDetailFragment fragment;

	final Watchface2 watchface;

	final boolean unlocked;

	PurchaseCheckCallback(WatchfaceDetailFragment fragment, Watchface2 watchface, boolean unlocked) {
		this.fragment = fragment;
		this.watchface = watchface;
		this.unlocked = unlocked;
	}

	@Override
	public void onLockResult(LockState state) {

		//Update our FAB status
		fragment.updateFabStatus(watchface, state);

		// With unlocked false only the FAB changes; the lock views keep whatever visibility they
		// had.
		if (unlocked) {

			//Show the lock layout
			fragment.lockLayoutActive.setVisibility(View.VISIBLE);

			//Hide the progress bar
			fragment.lockProgressBar.setVisibility(View.GONE);

			//Broadcast sync-complete
			if (state == LockState.UNLOCKED) {
				LockManager.getInstance(fragment.getContext()).broadcastSyncComplete();
			}
		}
	}
}
