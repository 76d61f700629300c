/*
 * Click handler that opens the author's watchface list for the watchface on screen, passing that
 * watchface's user id under the ParseUserMetaIDExtra key.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.ui.activities.AuthorWatchfaceListActivity;

public class AuthorWatchfaceClickListener implements View.OnClickListener
{
	final WatchfaceDetailFragment fragment;

	protected AuthorWatchfaceClickListener(WatchfaceDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {

		Context context = fragment.getContext();
		// A click is ignored when the fragment has no context or no watchface yet, so nothing
		// starts during detach or before binding.
		if (context != null) {
			//Get the currently-focused watchface
			Watchface2 watchface = fragment.getWatchface();

			if (watchface != null) {
				//Create the author watchface list intent
				Intent intent = new Intent(context, AuthorWatchfaceListActivity.class);
				intent.putExtra("ParseUserMetaIDExtra", watchface.getUserId());

				//Start the activity
				context.startActivity(intent);
			}
		}
	}
}
