package com.ralvevan.facerrel.ui.fragments;

import com.ralvevan.facerrel.lib.renderer.FramerateListener;

class FpsListener implements FramerateListener
{
	final WatchfaceDetailFragment fragment;

	FpsListener(WatchfaceDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFramerateUpdate(int fps) {
		//Update the FPS
		fragment.framerateText.setText("FPS: " + String.valueOf(fps));
	}
}
