/*
 * Click handler that starts the intro animator dialog. When the animation finishes,
 * PurchaseCompleteCallback unlocks the watchface, reading the fragment and the watchface back from
 * this listener's fields.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.view.View;

import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.ui.intro.IntroAnimator;

class PurchaseClickListener implements View.OnClickListener
{
	final WatchfaceDetailFragment fragment;

	final IntroAnimator dialog;

	final Watchface2 watchface;

	PurchaseClickListener(WatchfaceDetailFragment fragment, IntroAnimator dialog, Watchface2 watchface) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.watchface = watchface;
	}

	@Override
	public void onClick(View v) {
		//Show the dialog
		dialog.start(new PurchaseCompleteCallback(this));
	}
}
