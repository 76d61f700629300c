/*
 * Click handler on the watchface preview: it records CLICK in viewState, lets the renderer handle
 * the click, then refreshes the turbo label for the new state.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.view.View;

class WatchfaceClickListener implements View.OnClickListener
{
	final WatchfaceDetailFragment fragment;

	WatchfaceClickListener(WatchfaceDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {

		//Mark the clickable watchface as clicked
		fragment.viewState = ClickType.CLICK;

		fragment.renderer.handleClick();

		//Update the turbo label
		fragment.updateTurboLabel();
	}
}
