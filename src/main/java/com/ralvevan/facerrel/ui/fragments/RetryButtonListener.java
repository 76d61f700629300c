package com.ralvevan.facerrel.ui.fragments;

import android.view.View;

/**
 * An {@link View.OnClickListener} instance that forwards clicks to the
 * {@link IndividualWatchfaceDetailFragment}.
 *
 * @see IndividualWatchfaceDetailFragment
 */
class RetryButtonListener implements View.OnClickListener {

    /**
     * A reference to the {@link IndividualWatchfaceDetailFragment} instance that created this
     * RetryButtonListener.
     */
    final IndividualWatchfaceDetailFragment fragment;

    /**
     * Instantiates a new RetryButtonListener.
     *
     * @param caller A reference to the {@link IndividualWatchfaceDetailFragment} instance that
     * created this RetryButtonListener.
     */
    RetryButtonListener(final IndividualWatchfaceDetailFragment caller) {
        fragment = caller;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View v) {
        // Retry clicks call the same method as the reload button.
        fragment.trackShareTooltipShown();
    }
}
