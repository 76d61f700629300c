/*
 * Click handler that opens its fixed url through an ACTION_VIEW intent from the fragment's
 * context; unlike the install listener, it records no tracking event.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenUrlClickListener implements View.OnClickListener
{
	final WatchfaceDetailFragment fragment;

	final String url;

	OpenUrlClickListener(WatchfaceDetailFragment fragment, String url) {
		this.fragment = fragment;
		this.url = url;
	}

	@Override
	public void onClick(View view) {
		//Start the url view
		fragment.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
