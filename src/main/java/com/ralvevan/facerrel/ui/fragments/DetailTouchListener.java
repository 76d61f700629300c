/*
 * Ends a drag-style interaction on the watchface detail view when the touch ends. It resets
 * viewState, ends the renderer interaction, re-enables scrolling and turns turbo spinning off.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.view.MotionEvent;
import android.view.View;

class DetailTouchListener implements View.OnTouchListener {
    final WatchfaceDetailFragment outer;

    DetailTouchListener(WatchfaceDetailFragment paramWatchfaceDetailFragment) {
        outer = paramWatchfaceDetailFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;

        // Actions 1 and 3 are MotionEvent.ACTION_UP and ACTION_CANCEL. The reset runs only for
        // these, and only when viewState is neither NONE nor CLICK; only then is the event
        // consumed.
        if (!((event.getAction() != 1) && (event.getAction() != 3) || (outer.viewState == ClickType.NONE) || (outer.viewState == ClickType.CLICK))) {
            outer.viewState = ClickType.NONE;
            outer.renderer.endInteraction();
            outer.scrollView.setScrollingEnabled(true);
            outer.setTurboSpinning(false);
            outer.updateTurboLabel();
            handled = true;
        }

        return handled;
    }
}
