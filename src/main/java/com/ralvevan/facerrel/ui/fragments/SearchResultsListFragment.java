package com.ralvevan.facerrel.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.ArrayAdapter;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.sync.barrier.BarrierRegistry;
import com.ralvevan.facerrel.sync.loaders.SearchWatchfaceLoader;
import com.ralvevan.facerrel.ui.adapters.WatchfaceAdapter;
import com.ralvevan.facerrel.ui.adapters.WatchfaceListMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of watchfaces that match a search query.
 *
 */
public class SearchResultsListFragment extends WatchfaceGridFragment {

    /**
     * Search query whose results this fragment shows; also keys the barrier this fragment listens to.
     */
    private String sourceId = null;

    /**
     * Updates the search query and the barrier this fragment listens to.
     *
     * @param mode The new search query
     */
    public synchronized void setSourceId(String mode) {
        // Unregister this instance from its previous query, if set.
        if (sourceId != null) {
            // Unregister from our current sourceId.
            BarrierRegistry.getKeyedBarrier(sourceId).removeListener(this);
        }

        // Register as a listener for the swapped out barrier.
        if (mode != null) {
            // Register a listener against our next sourceId.
            BarrierRegistry.getKeyedBarrier(mode).addListener(this);
        }

        // Update sourceId
        sourceId = mode;

        // Update the loader's query (if created)
        if (this.getActivity() != null) {
            // The loader manager, and the loader itself, may not exist yet; in that case the query
            // is applied when the loader is created.
            final LoaderManager fragLoaderManager = getLoaderManager();
            if (fragLoaderManager != null) {
                // Acquire the loader and check that it's a SearchWatchfaceLoader instance.
                final Loader genericLoader = fragLoaderManager.getLoader(SearchWatchfaceLoader.loaderId);
                if (genericLoader instanceof SearchWatchfaceLoader) {
                    // Update the search query.
                    final SearchWatchfaceLoader loader = (SearchWatchfaceLoader) genericLoader;
                    loader.setSearchQuery(sourceId);
                }
            }
        }
    }

    /**
     * Search query whose results this fragment shows.
     *
     * @return The search query
     */
    protected synchronized String getSourceId() {
        // Synchronized together with setSourceId so that readers never see a query halfway through
        // being swapped.
        return sourceId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setMode(MyWatchfacesMode.ADD);

        // Register for barrier updates.
        if (sourceId != null) {
            // Covers a query set before creation; setSourceId registers too, so a query set before
            // this point is registered twice.
            BarrierRegistry.getKeyedBarrier(sourceId).addListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Remove as a barrier listener.
        if (sourceId != null) {
            // Only the current query's barrier is released; earlier ones were removed when the
            // query changed.
            BarrierRegistry.getKeyedBarrier(sourceId).removeListener(this);
        }
    }

    @Override
    protected boolean shouldShowList(int watchfaces) {
        // Without a search query the list is shown only while it has no items.
        final String sid = this.getSourceId();
        // Without a query the list is shown only while it is empty, so the empty state stays
        // visible. With a query it shows once it has items, or once the search barrier is idle.
        final boolean hasListItems = watchfaces > 0;
        final boolean shouldShowList;
        if (sid == null) {
            // shouldShowList = false if hasListItems = true
            shouldShowList = !hasListItems;
        } else {
            // Check agg barrier.
            final boolean isBusy = BarrierRegistry.getKeyedBarrier(sid).isBusy();

            // Collate bool flags.
            shouldShowList = hasListItems || !isBusy;
        }

        // Return decision.
        return shouldShowList;
    }

    @Override
    protected ArrayAdapter<Watchface2> createAdapter() {
        // Instantiate the adapter.
        return new WatchfaceAdapter(getActivity(), R.layout.layout_watchface_store_collection_grid, new ArrayList<Watchface2>(), WatchfaceListMode.VIEW);
    }

    @Override
    protected int getLoaderId() {
        return SearchWatchfaceLoader.loaderId;
    }

    @Override
    public Loader<List<? extends Watchface2>> onCreateLoader(int id, Bundle args) {
        // Initialize the primary WatchfaceList loader.
        Loader retval;
        // Other ids give null, which the loader manager treats as having no loader.
        if (id == SearchWatchfaceLoader.loaderId) {
            // Create the loader instance
            retval = SearchWatchfaceLoader.create(this.getContext());

            // Apply query
            final String sid = this.getSourceId();
            if (sid != null) {
                ((SearchWatchfaceLoader) retval).setSearchQuery(sid);
            }
        } else {
            // Unknown id - return null.
            retval = null;
        }

        // Return the Loader object.
        return retval;
    }
}
