/*
 * Lists the store sections produced by StoreSectionSyncTask and listens to both the idle and the
 * shared-idle sync barriers from onCreate to onDestroy, so their busy state can feed
 * shouldShowList. createContentView finds the list, empty and loading views once, and the find*
 * overrides return those cached references.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.store.StoreSection;
import com.ralvevan.facerrel.sync.barrier.BarrierRegistry;
import com.ralvevan.facerrel.sync.service.tasks.StoreSectionSyncTask;
import com.ralvevan.facerrel.ui.adapters.SectionListAdapter;
import com.ralvevan.facerrel.utils.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays a list of StoreSection objects, each of which defines a row of the Facer Store.
 *
 */
public class StoreSectionListFragment extends AbstractListFragment {

    /**
     * Element references.
     */
    AbsListView listView;
    /**
     * Shown by the base class when there are no sections.
     */
    View emptyView;
    View loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listen for SyncBarrier updates.
        BarrierRegistry.getIdleBarrier().addListener(this);
        BarrierRegistry.getSharedIdleBarrier().addListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        //Tracker
        AnalyticsTracker.getInstance(this.getActivity()).trackEvent(null, "Store Front Page View", null, null, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Remove listeners.
        BarrierRegistry.getIdleBarrier().removeListener(this);
        BarrierRegistry.getSharedIdleBarrier().removeListener(this);
    }

    @Override
    protected synchronized View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout.
        View fragmentView = inflater.inflate(R.layout.fragment_store_section_list, container, false);

        // Find views in the layout.
        listView = (AbsListView) fragmentView.findViewById(android.R.id.list);
        emptyView = fragmentView.findViewById(R.id.empty_text);
        loadingView = fragmentView.findViewById(R.id.loading_spinner);

        // Return the fragment's view.
        return fragmentView;
    }

    @Override
    protected synchronized AbsListView findListView(View root) {
        return listView;
    }

    @Override
    protected synchronized View findLoadingView(View root) {
        return loadingView;
    }

    @Override
    protected View findEmptyMessageView(View root) {
        return emptyView;
    }

    @Override
    protected int getLoaderId() {
        // StoreSectionSyncTask.maxItems serves as the loader id; onCreateLoader checks for the
        // same constant, so the two must stay equal.
        return StoreSectionSyncTask.maxItems;
    }

    @Override
    protected synchronized ArrayAdapter<StoreSection> createAdapter() {
        final Context context = this.getContext();
        // Returns null when the fragment has no context yet.
        return context != null ? new SectionListAdapter(context, R.layout.store_section_list_item, new ArrayList<StoreSection>()) : null;
    }

    @Override
    protected boolean shouldShowList(int watchfaces) {
        boolean isIdle = !BarrierRegistry.getIdleBarrier().isBusy();
        boolean isSharedIdle = !BarrierRegistry.getSharedIdleBarrier().isBusy();
        // The list shows as soon as there is at least one section; with none, it shows only when
        // both barriers are idle, so 0 sections while either barrier is busy gives false.
        return (watchfaces > 0) || (isIdle && isSharedIdle);
    }

    @Override
    public Loader<List<StoreSection>> onCreateLoader(int id, Bundle args) {
        // Initialize the primary StoreSection loader.
        Loader retval = null;
        final Context context = this.getContext();
        // Any other id, or no context, returns null.
        if ((context != null) && (id == StoreSectionSyncTask.maxItems)) {
            // Create a new StoreSection loader.
            retval = new StoreSectionSyncTask(context);
        }

        // Return the Loader object.
        return retval;
    }
}
