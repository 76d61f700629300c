package com.ralvevan.facerrel.ui.activities;

import android.support.v4.app.Fragment;

import com.ralvevan.facerrel.ui.fragments.UncachedWatchfaceDetailFragment;

/**
 * Shows a watchface that is not in the local cache, such as one of the user's designs.
 */
public class UncachedWatchfaceDetailActivity extends WatchfaceDetailActivity {

    @Override
    protected Fragment createFragment() {
        return new UncachedWatchfaceDetailFragment();
    }
}
