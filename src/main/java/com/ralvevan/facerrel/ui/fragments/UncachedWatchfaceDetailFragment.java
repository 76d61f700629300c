/*
 * Detail screen for a watchface that is not in the local cache. It loads its data through a
 * JsonListLoader registered under the id JsonListLoader.LIMIT and passes every other loader id to
 * the superclass. When the claim state becomes SYNC, the wifi-level button gets a
 * WatchfaceSyncListener for the current face.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.widget.ImageButton;

import com.ralvevan.facerrel.lib.model.CacheableModel;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.ui.listeners.WatchfaceSyncListener;
import com.ralvevan.facerrel.ui.loaders.JsonListLoader;

/**
 * A detailed representation of a SINGLE watchface. Extension of the watchface detail fragment
 * for a watchface that is not in the local cache.
 */
public class UncachedWatchfaceDetailFragment extends WatchfaceDetailFragment {

    @Override
    protected void updateFabState(ClaimState newState) {
        super.updateFabState(newState);

        // Only the SYNC state rewires the button; the superclass has already applied its own
        // handling for every state.
        if (ClaimState.SYNC.equals(newState)) {
            android.support.v4.app.FragmentActivity activity = this.getActivity();
            Watchface2 face = this.getWatchface();
            ImageButton wifiButton = this.getWifiLevel();
            // Skipped when the button is missing or the fragment is detached.
            if (wifiButton != null && activity != null) {
                WatchfaceSyncListener syncClickListener = new WatchfaceSyncListener(activity, face, true);
                wifiButton.setOnClickListener(syncClickListener);
            }
        }
    }

    @Override
    protected int getDetailLoaderId() {
        return JsonListLoader.LIMIT;
    }

    @Override
    public Loader<CacheableModel> onCreateLoader(int id, Bundle args) {
        Loader<CacheableModel> loader;

        if (id == JsonListLoader.LIMIT) {
            loader = new JsonListLoader(this.getContext());
        } else {
            loader = super.onCreateLoader(id, args);
        }

        return loader;
    }
}
