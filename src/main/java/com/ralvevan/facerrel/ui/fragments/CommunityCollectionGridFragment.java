package com.ralvevan.facerrel.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.sync.barrier.BarrierRegistry;
import com.ralvevan.facerrel.sync.loaders.CommunityWatchfaceLoader;
import com.ralvevan.facerrel.utils.AnalyticsTracker;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for displaying the community collection to the user in Grid view.
 */
public class CommunityCollectionGridFragment extends CollectionGridFragment {

    @Override
    protected int getLoaderId() {
        // Replaces the collection loader id, so the grid asks for the community loader.
        return CommunityWatchfaceLoader.loaderId;
    }

    @Override
    public android.support.v4.content.Loader<List<? extends Watchface2>> onCreateLoader(int id, Bundle args) {
        android.support.v4.content.Loader<List<? extends Watchface2>> loader = null;
        if ( id == CommunityWatchfaceLoader.loaderId) {
            // Create a watchface loader.
            loader = CommunityWatchfaceLoader.create(getContext());
        } else {
            // Other ids fall back to the collection loader logic.
            loader = super.onCreateLoader(id, args);
        }
        return loader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Default behavior.
        super.onCreate(savedInstanceState);

        // Listen for updates to the community barrier.
        BarrierRegistry.getTaggedBarrier("CommunityStoreSection").addListener(this);
    }

    @Override
    protected void initHeader(LayoutInflater inflater, View rootView) {
        //Override default behavior and do nothing (the community section does not show a header).
    }

    @Override
    public void onResume() {
        super.onResume();

        JSONObject params = new JSONObject();
        try {
            // Name and id both use the localized title, because there is no collection id for this
            // section.
            params.put("section name", getContext().getString(R.string.community_store_title));
            params.put("section id", getContext().getString(R.string.community_store_title));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AnalyticsTracker.getInstance(getActivity()).trackEvent(null, "Store Collection View", null, null, params);
    }

    @Override
    public void onDestroy() {
        // Default behavior.
        super.onDestroy();

        // Stop listening for updates to the community barrier.
        BarrierRegistry.getTaggedBarrier("CommunityStoreSection").removeListener(this);
    }

    @Override
    protected boolean shouldShowList(int page) {
        // Visibility depends only on the community barrier, for every page and regardless of any
        // collection.
        return !BarrierRegistry.getTaggedBarrier("CommunityStoreSection").isIdle();
    }
}
