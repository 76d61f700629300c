package com.ralvevan.facerrel.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.sync.loaders.AuthorWatchfaceLoader;
import com.ralvevan.facerrel.sync.service.tasks.WatchfaceSyncTask;
import com.ralvevan.facerrel.ui.adapters.WatchfaceAdapter;
import com.ralvevan.facerrel.ui.adapters.WatchfaceListMode;
import com.ralvevan.facerrel.ui.views.shuffle.MyDesignsShuffleBanner;
import com.ralvevan.facerrel.utils.AnalyticsTracker;
import com.parse.ParseUser;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * List view fragment to show a grid of designs created by the current user.
 */
public class MyDesignsFragment extends AuthorWatchfaceListFragment {

    // Local variables
    private MyDesignsShuffleBanner shuffleBanner2;

    /**
     * Registers the banner here as well as in initHeader, because the banner may already exist
     * when this runs; whether a second registration is harmless depends on MyDesignsShuffleBanner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register receivers on the shuffle header.
        if (this.shuffleBanner2 != null) {
            Context context = getContext();
            if (context != null) {
                this.shuffleBanner2.registerReceivers(context);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the banner's receivers; a missing context skips this silently.
        super.onDestroy();

        // Unregister receivers on the shuffle header.
        if (this.shuffleBanner2 != null) {
            Context context = getContext();
            if (context != null) {
                this.shuffleBanner2.unregisterReceivers(context);
            }
        }
    }

    @Override
    public void onResume() {
        // Records one analytics event each time the fragment resumes.
        super.onResume();

        // Track the view.
        AnalyticsTracker.getInstance(getActivity()).trackEventWithValue(null, "My Designs View", null, null);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Init a default grid view.
        View view = super.createView(inflater, container, savedInstanceState);

        // Init our empty view.
        if (view != null) {

            // Update the initial text.
            View emptyView = getEmptyView(view);
            // The empty-state text applies only when the empty view is a TextView; other kinds
            // keep their default content.
            if (emptyView != null && emptyView instanceof TextView) {
                ((TextView)emptyView).setText(R.string.empty_designs);
            }
        }

        // Return the default view.
        return view;
    }

    /**
     * Builds the header containing the shuffle banner and adds it to the grid; this needs a
     * GridViewWithHeaderAndFooter.
     */
    @Override
    protected void initHeader(LayoutInflater inflater, View view) {

        // Create a header view.
        LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.view_designs_grid_header, null, false);
        if (headerView != null) {

            // Init the shuffle banner.
            View sb = headerView.findViewById(R.id.designs_shuffle_banner);
            if (sb != null && sb instanceof MyDesignsShuffleBanner) {
                // Keeps the banner so the lifecycle methods can register and unregister its
                // receivers.
                if (this.shuffleBanner2 != null && this.shuffleBanner2 != sb) {
                    Context oldContext = getContext();
                    if (oldContext != null) {
                        this.shuffleBanner2.unregisterReceivers(oldContext);
                    }
                }
                this.shuffleBanner2 = (MyDesignsShuffleBanner)sb;

                // Register receivers on the shuffle header.
                Context context = getContext();
                if (context != null) {
                    this.shuffleBanner2.registerReceivers(context);
                }
            }

            // Add the header view to our grid.
            AbsListView listView = getGridView(view);
            // Only this grid type supports headers; with any other list view, the header is built
            // but never shown.
            if (listView != null && listView instanceof GridViewWithHeaderAndFooter) {
                ((GridViewWithHeaderAndFooter)listView).addHeaderView(headerView, null, true);

                // Force layout on everything.
                headerView.requestLayout();
                headerView.invalidate();
                listView.requestLayout();
                listView.invalidate();
                // Logged at error level under WatchboxFragment's tag even on success.
                Log.e(WatchboxFragment.class.getSimpleName(), "Added shuffleHeader to grid view.");
            } else {
                Log.e(WatchboxFragment.class.getSimpleName(), "Failed to add header; list view was null.");
            }
        }
    }

    @Override
    protected int getLoaderId() {
        // The loader id is WatchfaceSyncTask.maxItems, which must match the comparison in
        // onCreateLoader so that this fragment's loader is created.
        return WatchfaceSyncTask.maxItems;
    }

    @Override
    protected ArrayAdapter<Watchface2> createAdapter() {
        return new WatchfaceAdapter(
                getActivity(),
                R.layout.layout_watchface_store_collection_grid,
                new ArrayList<Watchface2>(),
                WatchfaceListMode.DRAFT);
    }

    /**
     * Instantiate and return a new Loader for the given ID.
     *
     * @param id          (int) The ID whose loader is to be created.
     * @param bundle      (Bundle) Optional bundle with associated arguments.
     * @return            (Loader) the new Loader instance that is ready to start loading.
     */
    @Override
    public Loader<List<? extends Watchface2>> onCreateLoader(int id, Bundle bundle) {

        // Raw type, because the sync job and the superclass loader are only unified by the return
        // type.
        final Loader loader;

        // Load the appropriate loader.
        if (id == WatchfaceSyncTask.maxItems) {

            // Create the designs loader.
            loader = new WatchfaceSyncTask(getContext());

        } else {

            // Allow the super class to return the loader.
            loader = super.onCreateLoader(id, bundle);
        }

        // Set the current user as the author, if they're authed.
        if (loader instanceof AuthorWatchfaceLoader) {
            AuthorWatchfaceLoader designsLoader = (AuthorWatchfaceLoader)loader;
            ParseUser currentUser = UserSession.getInstance().getUser();
            // With no signed-in user the author is null; what the loader then returns depends on
            // AuthorWatchfaceLoader.
            String authorObjectId = (currentUser != null) ? currentUser.getObjectId() : null;
            designsLoader.setAuthor(authorObjectId);
            // Private designs are included because the user is viewing their own work.
            designsLoader.setIncludePrivate(true);
        }

        return loader;
    }

    @Override
    protected AdapterView.OnItemClickListener createItemClickListener() {
        return new MyDesignsItemClickListener(this);
    }
}
