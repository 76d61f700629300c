package com.ralvevan.facerrel.ui.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;

/**
 * An {@link android.view.ViewTreeObserver.OnGlobalLayoutListener} implementation that sizes the
 * children of a {@link android.widget.GridLayout} once it has been laid out, giving each child
 * a third of the grid's width.
 */
class GridLayoutSizer implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * A reference to the {@link BaseWatchfaceFragment} instance that owns the GridLayout
     * being resized.
     */
    final BaseWatchfaceFragment fragment;

    /**
     * A reference to the {@link GridLayout} instance that is attached to this LayoutListener.
     */
    final GridLayout layout;

    /**
     * Instantiates a new GridLayoutSizer.
     *
     * @param fragment A reference to the {@link BaseWatchfaceFragment} instance that owns
     * the GridLayout being resized.
     * @param grid  A reference to the {@link GridLayout} instance that is attached to this
     * LayoutListener.
     */
    GridLayoutSizer(final BaseWatchfaceFragment fragment, final GridLayout grid) {
        // Both are kept so the grid can be found again once layout has happened.
        this.fragment = fragment;
        layout = grid;
    }

    /**
     * Sets the width of every child of the GridLayout to a third of the layout's width.
     *
     * @see android.view.ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout()
     */
    @Override
    public void onGlobalLayout() {
        //only needs to run once, so stop listening
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // Read after layout, when the width is known; before layout it would be 0.
        int parentWidth = layout.getWidth();

        // Example: a 900px wide grid gives each child 300px; integer division drops the remainder,
        // so 901px also gives 300px.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            ViewGroup.LayoutParams params
                    = child.getLayoutParams();

            //each child takes a third of the width
            params.width = (parentWidth / 3);
            child.setLayoutParams(params);
        }
    }

}
