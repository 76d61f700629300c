/*
 * Animation callback whose a() sets the fragment's lockParentLayout to GONE, so that layout stops
 * taking up space.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.view.View;

import com.github.florent37.viewanimator.d_2;

class HideAnimationCallback implements d_2
{
	final WatchfaceDetailFragment fragment;

	HideAnimationCallback(WatchfaceDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a() {
		fragment.lockParentLayout.setVisibility(View.GONE);
	}
}
