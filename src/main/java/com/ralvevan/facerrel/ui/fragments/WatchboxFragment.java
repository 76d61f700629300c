package com.ralvevan.facerrel.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.sync.barrier.BarrierRegistry;
import com.ralvevan.facerrel.ui.loaders.MyWatchfacesLoader;
import com.ralvevan.facerrel.ui.views.shuffle.WatchboxShuffleBanner;
import com.ralvevan.facerrel.utils.AnalyticsTracker;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.List;

/**
 * Watchface grid fragment showing the user's watchface collection, with a shuffle banner header.
 */
public class WatchboxFragment extends WatchfaceGridFragment {

    // Header related variables.
    private WatchboxShuffleBanner shuffleBanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set our default list mode.
        setMode(MyWatchfacesMode.REMOVE);

        // Register receivers on the shuffle header.
        if (this.shuffleBanner != null) {
            Context context = getContext();
            if (context != null) {
                this.shuffleBanner.registerReceivers(context);
            }
        }

        // Register for changes to our stop/reset barriers.
        BarrierRegistry.getStopBarrier().addListener(this);
        // Listeners are added on create and removed in onDestroy; keeping them paired stops the
        // registry from holding a destroyed fragment.
        BarrierRegistry.getResetBarrier().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister from changes to our stop/reset barriers.
        BarrierRegistry.getStopBarrier().removeListener(this);
        BarrierRegistry.getResetBarrier().removeListener(this);

        // Unregister receivers on the shuffle header.
        if (this.shuffleBanner != null) {
            Context context = getContext();
            if (context != null) {
                this.shuffleBanner.unregisterReceivers(context);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Track the view.
        AnalyticsTracker.getInstance(getActivity()).trackEventWithValue(null, "My WatchFaces View", null, null);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Init a default grid view.
        View view = super.createView(inflater, container, savedInstanceState);

        // Init our header.
        addHeader(inflater, view);

        // Return the default view.
        return view;
    }

    /**
     * Like MyDesignsFragment.initHeader: the header appears only if the grid supports headers.
     */
    protected void addHeader(LayoutInflater inflater, View view) {

        // Create a header view.
        LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.view_watchbox_grid_header, null, false);
        if (headerView != null) {

            // Init the shuffle banner.
            View sb = headerView.findViewById(R.id.watchbox_shuffle_banner);
            if (sb != null && sb instanceof WatchboxShuffleBanner) {
                // Release the receivers of a banner from an earlier view before replacing it.
                if (this.shuffleBanner != null && getContext() != null) {
                    this.shuffleBanner.unregisterReceivers(getContext());
                }

                // Stored so that onCreate and onDestroy can manage the banner's receivers.
                this.shuffleBanner = (WatchboxShuffleBanner)sb;

                // Register receivers on the shuffle header.
                Context context = getContext();
                if (context != null) {
                    this.shuffleBanner.registerReceivers(context);
                }
            }

            // Add the header view to our grid.
            AbsListView listView = getGridView(view);
            if (listView != null && listView instanceof GridViewWithHeaderAndFooter) {
                ((GridViewWithHeaderAndFooter)listView).addHeaderView(headerView, null, true);

                // Force layout on everything.
                headerView.requestLayout();
                headerView.invalidate();
                listView.requestLayout();
                listView.invalidate();
                Log.e(WatchboxFragment.class.getSimpleName(), "Added shuffleHeader to grid view.");
            } else {
                Log.e(WatchboxFragment.class.getSimpleName(), "Failed to add header; list view was null.");
            }
        }
    }

    @Override
    protected boolean shouldShowList(int totalCount) {

        // Check our barrier states.
        boolean stop = !BarrierRegistry.getStopBarrier().isTriggered();
        boolean reset = !BarrierRegistry.getResetBarrier().isTriggered();

        // With no results, show the list only if neither barrier is set.
        if (totalCount <= 0) {
            // An empty result shows the list only when neither barrier is set; with a result of 0,
            // a set stop barrier hides it.
            return (stop && reset);
        }

        // Otherwise, show the list if the reset barrier isn't set.
        else {
            // When there are results, only the reset barrier matters; for example, 5 items with
            // the stop barrier set are still shown.
            return reset;
        }
    }

    @Override
    protected int getLoaderId() {
        // MyWatchfacesLoader.PAGE_SIZE is used as the loader id and must match the check in
        // onCreateLoader.
        return MyWatchfacesLoader.PAGE_SIZE;
    }

    @Override
    public Loader<List<? extends Watchface2>> onCreateLoader(int id, Bundle bundle) {

        final Loader loader;

        // Load the appropriate loader.
        if (id == MyWatchfacesLoader.PAGE_SIZE) {

            // Create the watchface loader.
            loader = MyWatchfacesLoader.create(getContext());
        } else {
            // No loader for other ids.
            loader = null;
        }

        return loader;
    }
}
