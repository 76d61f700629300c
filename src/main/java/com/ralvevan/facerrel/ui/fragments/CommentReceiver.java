/*
 * Broadcast receiver that reads a comment parcelable from the "extraComment" extra and hands it,
 * with the watchface fixed at construction, to the fragment's saveWatchface.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.model.Titled;

class CommentReceiver extends BroadcastReceiver
{
	final WatchfaceDetailFragment fragment;

	final Watchface2 watchface;

	CommentReceiver(WatchfaceDetailFragment fragment, Watchface2 watchface) {
		this.fragment = fragment;
		this.watchface = watchface;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		//Get the comment
		Titled parcelable = intent.getParcelableExtra("extraComment");

		//Hand the comment to the fragment
		fragment.saveWatchface(context, watchface, parcelable);
	}
}
