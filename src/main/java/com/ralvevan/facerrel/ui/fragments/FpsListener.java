/*
 * Renderer listener that writes each reported frame rate into the fragment's framerateText, for
 * example "FPS: 30".
 */
package com.ralvevan.facerrel.ui.fragments;

import com.ralvevan.facerrel.lib.renderer.BaseRenderer;

class FpsListener implements BaseRenderer.OnFrameRateChangedListener
{
	final WatchfaceDetailFragment fragment;

	FpsListener(WatchfaceDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFrameRateChanged(int fps) {
		//Update the FPS
		fragment.framerateText.setText("FPS: " + String.valueOf(fps));
	}
}
