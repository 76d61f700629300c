package com.ralvevan.facerrel.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.sync.barrier.BarrierRegistry;
import com.ralvevan.facerrel.sync.loaders.AuthorWatchfaceLoader;
import com.ralvevan.facerrel.ui.adapters.WatchfaceAdapter;
import com.ralvevan.facerrel.ui.adapters.WatchfaceListMode;
import com.ralvevan.facerrel.ui.views.shuffle.AuthorShuffleBanner;
import com.ralvevan.facerrel.utils.AnalyticsTracker;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for displaying watchfaces associated with a specific Author, in Grid View.
 */
public class AuthorWatchfaceListFragment extends WatchfaceGridFragment {

    // An (optional) author id which the watchfaces displayed belong to.
    private String authorId = null;

    // The shuffle banner.
    private AuthorShuffleBanner shuffleBanner;


    /**
     * Call this method to change the author id which the watchfaces displayed belong to.
     *
     * @param authorId The author information.
     */
    public synchronized void setAuthorId(String authorId) {
        // Clean up previous author id.
        if (this.authorId != null) {
            // Unregister from the old author's barrier before switching, or this fragment keeps
            // receiving updates for an author it no longer shows.
            BarrierRegistry.getNamedBarrier(this.authorId).removeListener(this);
        }
        // Listen for updates to the given author id.
        if (authorId != null) {
            // The listener is added before the field changes, so any barrier callback that reads
            // getAuthorId() already sees the new author.
            BarrierRegistry.getNamedBarrier(authorId).addListener(this);
        }
        this.authorId = authorId;


        // Setup watchface loader if the fragment is attached
        if (getActivity() != null) {
            // The loader manager is only reached once the fragment has an activity; before that,
            // the new author reaches the loader through the create-loader callback below instead.
            android.support.v4.app.LoaderManager manager = getLoaderManager();
            if (manager != null) {
                android.support.v4.content.Loader loader = manager.getLoader(AuthorWatchfaceLoader.loaderId);
                // If the loader has not been created yet nothing is pushed here, and the
                // create-loader callback applies the stored author when it runs.
                if (loader instanceof AuthorWatchfaceLoader) {
                    ((AuthorWatchfaceLoader) loader).setAuthor(authorId);
                }
            }
        }

        // Update Banner.
        if (shuffleBanner != null) {
            // Push update.
            shuffleBanner.setAuthorID(authorId);
        }

        // Allow grid to refresh.
        AbsListView gridView = getGridView(getView());
        // The grid is null until the view exists, so calls made before view creation only update
        // state.
        if (gridView != null) {
            gridView.requestLayout();
            gridView.invalidate();
        }
    }

    /**
     * Returns the author id which the watchfaces displayed belong to.
     */
    protected synchronized String getAuthorId() {
        return this.authorId;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Default behavior.
        super.onCreate(savedInstanceState);

        // Register shuffle banner receivers.
        Context ctx = getContext();
        // The banner exists only after the header is inflated, so this registration happens only
        // when the view was already built; initHeader registers it on first inflation.
        if (shuffleBanner != null && ctx != null) {
            shuffleBanner.registerReceivers(ctx);
        }

        // Listen for updates to the current author id.
        if (authorId != null) {
            // Re-register on creation because E() removes this listener; without it a recreated
            // fragment would stop reacting to the author's barrier.
            BarrierRegistry.getNamedBarrier(authorId).addListener(this);
        }
    }

    @Override
    public void onDestroy() {
        // Default behavior.
        super.onDestroy();

        // Stop listening for updates to the author id.
        if (authorId != null) {
            // Pairs with the addListener in a(Bundle) and setAuthorId so the registry does not
            // hold this fragment after teardown.
            BarrierRegistry.getNamedBarrier(authorId).removeListener(this);
        }

        // Unregister shuffle banner receivers.
        Context ctx = getContext();
        if (shuffleBanner != null && ctx != null) {
            shuffleBanner.unregisterReceivers(ctx);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker.getInstance(getActivity()).trackEventWithValue(null, "Author Watchfaces View", null, null);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Default behavior.
        View rootView = super.createView(inflater, container, savedInstanceState);

        // Create grid header.
        initHeader(inflater, rootView);

        // Return the view.
        return rootView;
    }

    /**
     * Initialize the shuffle header.
     *
     * @param inflater The LayoutInflater used to inflate the header.
     * @param rootView The root view which will contain the header.
     */
    protected void initHeader(LayoutInflater inflater, View rootView) {
        // Create shuffle header.
        LinearLayout header = (LinearLayout) inflater.inflate(R.layout.view_author_grid_header, null, false);
        if (header != null) {
            // Attempt to find the shuffle button.
            View shuffleButton = header.findViewById(R.id.author_shuffle_banner);
            // The instanceof check already rejects null; if the layout lacks the banner,
            // shuffleBanner stays null and every later banner call is skipped.
            if (shuffleButton != null && (shuffleButton instanceof AuthorShuffleBanner)) {
                shuffleBanner = (AuthorShuffleBanner)shuffleButton;
                Context ctx = getContext();
                if (ctx != null) {
                    shuffleBanner.registerReceivers(ctx);
                }
            }


            // Attempt to add the header to the grid view.
            AbsListView gridView = getGridView(rootView);
            // Only the header-capable grid can take a header; any other grid shows the list
            // without the shuffle banner.
            if (gridView != null && (gridView instanceof GridViewWithHeaderAndFooter)) {
                GridViewWithHeaderAndFooter gridWithHeader = ((GridViewWithHeaderAndFooter) gridView);
                // The header is added with no data object and as selectable.
                gridWithHeader.addHeaderView(header, null, true);
                header.requestLayout();
                header.invalidate();
                gridWithHeader.requestLayout();
                gridWithHeader.invalidate();
                Log.e(AuthorWatchfaceListFragment.class.getSimpleName(), "Added shuffleHeader to grid view.");
            } else {
                Log.e(AuthorWatchfaceListFragment.class.getSimpleName(), "Failed to add header; list view was null.");
            }
        }



    }


    @Override
    protected boolean shouldShowList(int page) {
        // With an author the list is hidden while that author's barrier is idle; without one, only
        // page 0 or lower shows it.
        boolean showList = true;

        // Retrieve the curent authorId.
        String authorId = getAuthorId();

        if (authorId == null) {
            // Without an author id, only the first page shows the list.
            showList = (page <= 0);
        } else {
            // Each call looks the barrier up by the author id again, so it matches the one
            // registered in setAuthorId.
            if (BarrierRegistry.getNamedBarrier(authorId).isIdle()) {
                // Don't show the list
                showList = false;
            }
        }
        return showList;
    }

    @Override
    protected ArrayAdapter<Watchface2> createAdapter() {
        return new WatchfaceAdapter(getActivity(), R.layout.layout_watchface_store_collection_grid, new ArrayList<Watchface2>(), WatchfaceListMode.VIEW);
    }

    @Override
    protected int getLoaderId() {
        return AuthorWatchfaceLoader.loaderId;
    }

    @Override
    public android.support.v4.content.Loader<List<? extends Watchface2>> onCreateLoader(int id, Bundle args) {
        android.support.v4.content.Loader<List<? extends  Watchface2>> loader = null;
        if (id == AuthorWatchfaceLoader.loaderId) {
            Context ctx = getContext();
            // A fresh loader gets the author current at creation time; later changes arrive
            // through setAuthorId.
            loader = new AuthorWatchfaceLoader(ctx);

            // Update the author.
            String authorId = getAuthorId();
            if (authorId != null) {
                ((AuthorWatchfaceLoader)loader).setAuthor(authorId);
            }
        }
        return loader;
    }
}
