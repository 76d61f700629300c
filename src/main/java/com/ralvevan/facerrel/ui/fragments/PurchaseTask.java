/*
 * Task runner for the claim-purchase flow, built from PurchaseTaskFactory tasks with a syncing
 * dialog. On completion it reads the watchface from the factory. When the result is true, it
 * re-adds that watchface, switches the FAB to the sync state, shows the menu and marks the price
 * as owned. In both outcomes, when an activity and a watchface are present, it starts
 * RemoteSyncService to sync purchase transactions.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.ralvevan.facerrel.lib.task2.TaskRunner;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.sync.RemoteSyncService;
import com.ralvevan.facerrel.ui.syncing.SyncingDialogFragment;

class PurchaseTask extends TaskRunner<Void, Void, Boolean>
{
	final WatchfaceDetailFragment fragment;

	private final PurchaseTaskFactory factory;

	public PurchaseTask(WatchfaceDetailFragment fragment, PurchaseTaskFactory factory) {
		super(factory, SyncingDialogFragment.newInstance(fragment.getActivity(), fragment.getActivity()));
		this.fragment = fragment;
		this.factory = factory;
	}

	@Override
	public void onComplete(CallbackTask<Void, Void, Boolean> task, Boolean result) {
		// The base runner's completion runs first, so fragment views change only after it.
		super.onComplete(task, result);

		//Get the watchface
		Watchface2 watchface = null;
		// The watchface stays null when there is no factory; a null watchface, like a missing
		// activity, skips every update below, including the sync service start.
		if (factory != null) {
			watchface = factory.getWatchface();
		}

		//Get the activity
		Activity activity = fragment.getActivity();

		//Update based on the result
		if (activity != null && watchface != null) {

			//If the watchface was purchased, use the add task to reload the locked status
			if (result) {

				//Kickoff a task to re-add the watchface
				fragment.addTask.start(watchface);

				//Update the status to claim
				fragment.updateFabState(ClaimState.SYNC);

				//Update the menu
				fragment.updateMenuVisibility(true);

				//Update the button text
				if (fragment.priceText != null) {
					fragment.priceText.setText(activity.getString(R.string.price_owned));
				}
			}

			//Sync the purchase with Parse by invoking the sync service
			Context context = fragment.getContext();
			if (context != null) {
				Intent intent = new Intent(context, RemoteSyncService.class);
				intent.putExtra("ExtraCMD", "CmdSyncParseTransactions");
				context.startService(intent);
			}
		}
	}
}
