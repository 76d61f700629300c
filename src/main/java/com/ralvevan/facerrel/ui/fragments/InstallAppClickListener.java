/*
 * Click handler that logs an install event naming the app, as in "Install App clicked (Name)",
 * then opens the given url with an ACTION_VIEW intent and lets the system pick the handler.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralvevan.facerrel.lib.model.Watchface2;

class InstallAppClickListener implements View.OnClickListener
{
	final WatchfaceDetailFragment fragment;

	final Watchface2 watchface;

	final String appName;

	final String url;

	InstallAppClickListener(WatchfaceDetailFragment fragment, Watchface2 watchface, String appName, String url) {
		this.fragment = fragment;
		this.watchface = watchface;
		this.appName = appName;
		this.url = url;
	}

	@Override
	public void onClick(View view) {
		//Track the click
		fragment.track(watchface, "Install App clicked (" + appName + ")");

		//Start the url view
		fragment.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
