/*
 * Long-press handler that always records LONG_CLICK. Only when the renderer's turbo mode is NONE
 * does it start the renderer's long-click handling, turn off scrolling, spin the turbo indicator
 * and refresh its label.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.view.View;

import com.ralvevan.facerrel.lib.tokens.TurboState;

class WatchfaceLongClickListener implements View.OnLongClickListener
{
	final WatchfaceDetailFragment fragment;

	WatchfaceLongClickListener(WatchfaceDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(View view) {
		//Mark the clickable watchface as long-clicked
		fragment.viewState = ClickType.LONG_CLICK;

		// viewState changes even while turbo is already active; only the renderer and view updates
		// are guarded.
		if (fragment.renderer.getTurboMode() == TurboState.NONE) {

			fragment.renderer.handleLongClick();

			//Disable scrolling on the scrollview
			fragment.scrollView.setScrollingEnabled(false);

			fragment.setTurboSpinning(true);

			//Update the turbo label
			fragment.updateTurboLabel();

		}

		//Return false to pass along additional events
		return false;
	}
}
