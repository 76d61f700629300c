/*
 * Action callback that adds the watchface shown by the detail fragment to the user's collection,
 * but only for a signed-in user; a signed-out user gets a short toast instead.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.content.Context;
import android.widget.Toast;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.ui.views.ActionCallback;

class AddToCollectionListener implements ActionCallback
{
	final WatchfaceDetailFragment fragment;

	AddToCollectionListener(WatchfaceDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAction() {
		Context context = fragment.getContext();
		Watchface2 watchface = fragment.getWatchface();

		// Either value may be null, for example when the fragment has no context or no watchface
		// is bound yet; then the action does nothing.
		if (context != null && watchface != null) {

			//Check if they're logged in when acquiring
			if (UserSession.getInstance().getUser() == null) {
				Toast.makeText(context, R.string.add_mywatchfaces_loggedout, Toast.LENGTH_SHORT).show();
			} else {

				fragment.addCallback.setContext(context);

				//Add this watchface
				fragment.addTask.start(watchface);
			}
		}
	}
}
