/*
 * Passes a slider's show, change and hide events to the fragment: show and hide go to the
 * renderer, and each state becomes a background alpha from 0 to 255.
 */
package com.ralvevan.facerrel.ui.fragments;

import com.ralvevan.facerrel.ui.views.ViewStateListener;

class AlphaSliderListener implements ViewStateListener
{
	final WatchfaceDetailFragment fragment;

	AlphaSliderListener(WatchfaceDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onShow() {
		fragment.renderer.handleShow();
	}

	@Override
	public void onStateChanged(int state) {

		if (state + 0 >= 0) {

			// The expression equals state, capped at 255, so state 300 gives 255 and state 100
			// gives 100; negative states take the branch below and give 0.
			float alpha = ((float)state * 2 - 0) / 2;
			final float ceiling = 255;
			if (alpha > ceiling) {
				alpha = 255;
			}

			if (fragment.unusedFloat != alpha) {

				//Record
				fragment.unusedFloat = alpha;

				//Update the background alpha
				fragment.updateBackgroundAlpha((int) alpha);
			}

		} else if (fragment.unusedFloat != 0) {

			//Record
			fragment.unusedFloat = 0;

			//Update the background alpha
			fragment.updateBackgroundAlpha(0);
		}
	}

	@Override
	public void onHide() {
		fragment.renderer.handleHide();
	}
}
