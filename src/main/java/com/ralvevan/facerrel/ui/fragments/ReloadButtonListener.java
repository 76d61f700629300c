package com.ralvevan.facerrel.ui.fragments;

import android.view.View;

/**
 * An {@link View.OnClickListener} instance that forwards clicks to the
 * {@link IndividualWatchfaceDetailFragment}.
 *
 * @see IndividualWatchfaceDetailFragment
 */
class ReloadButtonListener implements View.OnClickListener {
    final IndividualWatchfaceDetailFragment fragment;
    ReloadButtonListener(final IndividualWatchfaceDetailFragment owner)  {
        fragment = owner;
    }

    @Override
    public void onClick(View v)  {
        // A click only calls trackShareTooltipShown.
        fragment.trackShareTooltipShown();
    }
}
