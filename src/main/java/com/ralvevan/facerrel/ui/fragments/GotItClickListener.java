/*
 * Click handler that records a tracking event for the bound watchface, labeled with the localized
 * got_it string, then finishes the hosting activity.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.view.View;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.Watchface2;

class GotItClickListener implements View.OnClickListener
{
	final WatchfaceDetailFragment fragment;

	final Watchface2 watchface;

	GotItClickListener(WatchfaceDetailFragment fragment, Watchface2 watchface) {
		this.fragment = fragment;
		this.watchface = watchface;
	}

	@Override
	public void onClick(View v) {

		//Track the click
		fragment.track(watchface, fragment.getString(R.string.got_it));

		//Finish the activity
		fragment.getActivity().finish();
	}
}
