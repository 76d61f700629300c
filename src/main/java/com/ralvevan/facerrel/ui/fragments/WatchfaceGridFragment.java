package com.ralvevan.facerrel.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.ui.adapters.WatchfaceAdapter;
import com.ralvevan.facerrel.ui.adapters.WatchfaceListMode;

import java.util.ArrayList;

/**
 * A fragment used for displaying Watchface2 collections in a basic gridview.
 *
 * This class supplies the layout, views, adapter and click handling, and is extended by
 * function-focused classes (like CollectionGridFragment).
 */
public abstract class WatchfaceGridFragment extends AbstractSortableListFragment {

    //The current Mode of the grid-view
    private MyWatchfacesMode mode = MyWatchfacesMode.NONE;

    /**
     * Allows the UI to be placed in ADD, REMOVE, etc mode - which is passed on to the DetailView invoked when
     * a given Watchface2 is clicked.
     *
     * @param action The current Action the fragment can perform, see {@link MyWatchfacesMode} for more details.
     */
    public synchronized void setMode(final MyWatchfacesMode action) {
        // Synchronized together with getMode so a click listener on another thread reads a
        // complete value.
        mode = action;
    }

    /**
     * Gets the current Mode of this Fragment.
     *
     * @return The current Action the fragment can perform, as defined by the {@link MyWatchfacesMode} Enum.
     */
    protected synchronized MyWatchfacesMode getMode() {
        // Defaults to NONE unless setMode has been called.
        return mode;
    }

    /** Creates the gridview layout for watchfaces (used by all WatchfaceGridFragment
     * instances). */
    @Override
    protected View createView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // The third argument false leaves attaching to the fragment machinery; the layout must
        // hold the ids gridView, empty_text and loading_spinner used below.
        return inflater.inflate(R.layout.activity_watchfaces, container, false);
    }

    /** Returns the GridView available in {@link #createView(LayoutInflater, ViewGroup, Bundle)}.
     * */
    @Override
    protected AbsListView getGridView(final View root) {
        // The cast needs gridView to be a GridView in the layout; a null root gives null instead
        // of throwing.
        return root == null ? null : (GridView) root.findViewById(R.id.gridView);
    }

    /** Return the text-view available in {@link #createView(LayoutInflater, ViewGroup, Bundle)}.
     * */
    @Override
    protected View getEmptyView(final View root) {
        // A null root gives null instead of throwing.
        return root == null ? null : root.findViewById(R.id.empty_text);
    }

    /** Return the loading spinner view available in {@link #createView(LayoutInflater, ViewGroup,
     * Bundle)}. */
    @Override
    protected View getLoadingView(final View root) {
        // A null root gives null instead of throwing.
        return root == null ? null : root.findViewById(R.id.loading_spinner);
    }

    /** Creates the default WatchfaceAdapter type used by all WatchfaceGridFragment instances. */
    @Override
    protected ArrayAdapter<Watchface2> createAdapter() {
        // Starts with an empty list that is filled later, and MANAGE sets how every grid cell is
        // drawn.
        return new WatchfaceAdapter(getActivity(), R.layout.layout_watchface_grid,
                new ArrayList<Watchface2>(), WatchfaceListMode.MANAGE);
    }

    /** Creates the item click listener used by all WatchfaceGridFragment instances to determine
     * which Watchface2 has been selected from the gridview. */
    @Override
    protected AdapterView.OnItemClickListener createItemClickListener() {
        // Each call builds a new listener bound to this fragment.
        return new WatchboxItemClickListener(this);
    }

}
