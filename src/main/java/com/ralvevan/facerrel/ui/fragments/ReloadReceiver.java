package com.ralvevan.facerrel.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A {@link BroadcastReceiver} implementation that asks the {@link
 * IndividualWatchfaceDetailFragment} to load again when it has no Watchface yet.
 *
 * @see IndividualWatchfaceDetailFragment
 */
class ReloadReceiver extends BroadcastReceiver {

    /**
     * A reference to the {@link IndividualWatchfaceDetailFragment} instance that created this
     * ReloadReceiver.
     */
    final IndividualWatchfaceDetailFragment fragment;

    /**
     * Instantiates a new ReloadReceiver.
     *
     * @param caller A reference to the {@link IndividualWatchfaceDetailFragment} instance that
     * created this ReloadReceiver.
     */
    ReloadReceiver(final IndividualWatchfaceDetailFragment caller) {
        super();
        fragment = caller;
    }

    /** {@inheritDoc} */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Acts only while no Watchface is loaded, so once one has loaded, further broadcasts are
        // ignored.
        if (fragment.watchface2 == null) {
            fragment.bindScrollListener();
        }
    }
}
