/*
 * Cycles the display mode of the owning fragment's watchface renderer each time a touch is
 * released, and updates the device image icon to match. The renderer and icon are both looked up
 * from the fragment's root view on every release.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.f.DisplayMode;
import com.ralvevan.facerrel.lib.model.CacheableModel;
import com.ralvevan.facerrel.lib.renderer.WatchfaceRenderer;

/**
 * An implementation of {@link View.OnTouchListener} that cycles the
 * mode of the WatchfaceRenderer attached to the {@link BaseWatchfaceFragment} supplied
 * to the constructor, and updates the mode icon to match.
 */
class ModeToggleListener implements View.OnTouchListener {
    final BaseWatchfaceFragment fragment;

    ModeToggleListener(final BaseWatchfaceFragment owner) {
        fragment = owner;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        // Returning true for every action, down and move included, claims the whole gesture, so
        // the release reaches this listener.
        boolean result = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                WatchfaceRenderer<CacheableModel> renderer = fragment.getRenderer(
                        ((BaseWatchfaceFragment) fragment).rootView);
                ImageView iconView = fragment.getDeviceImage(((BaseWatchfaceFragment) fragment).rootView);

                // The cycle runs AMBIENT to STANDARD, STANDARD to DETAILED, and DETAILED back to
                // AMBIENT. Any other mode leaves the renderer and the icon unchanged.
                if (renderer.getMode() == DisplayMode.AMBIENT) {
                    renderer.setMode(DisplayMode.STANDARD);
                    iconView.setImageResource(R.drawable.ic_mode_active_1);
                } else if (renderer.getMode() == DisplayMode.STANDARD) {
                    // STANDARD steps to DETAILED only while the renderer reports an active state.
                    // Otherwise it goes straight to AMBIENT, so an inactive face toggles between
                    // just two modes.
                    if (renderer.isStateActive()) {
                        renderer.setMode(DisplayMode.DETAILED);
                        iconView.setImageResource(R.drawable.ic_mode_active_2);
                    } else {
                        renderer.setMode(DisplayMode.AMBIENT);
                        iconView.setImageResource(R.drawable.ic_mode_ambient);
                    }
                } else if (renderer.getMode() == DisplayMode.DETAILED) {
                    renderer.setMode(DisplayMode.AMBIENT);
                    iconView.setImageResource(R.drawable.ic_mode_ambient);
                }
                break;
        }

        return result;
    }
}
