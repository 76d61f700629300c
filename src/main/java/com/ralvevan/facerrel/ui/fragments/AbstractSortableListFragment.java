/*
 * Base fragment for lists of Watchface2 items whose order can be changed. On create it starts a
 * RemoteSyncService sync, initialises the subclass's loader and applies the sort order stored in
 * default shared preferences. The chosen SortOrder is handed to the loader whenever the loader
 * implements SortOrdered. Each load result replaces the adapter's contents; updateEmptyState then
 * uses shouldShowList to toggle the list, loading and empty views, and the list's saved scroll
 * state is reapplied. Barrier callbacks post runnables to the UI thread that rerun
 * updateEmptyState. Most access to the shared state is synchronized on the fragment itself.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.lib.sorting.SortOrdered;
import com.ralvevan.facerrel.lib.sorting.SortOrder;
import com.ralvevan.facerrel.sync.RemoteSyncService;
import com.ralvevan.facerrel.sync.barrier.BarrierListener;

import java.util.List;

/**
 * An abstract Fragment class to support list views of sortable entities.
 */
public abstract class AbstractSortableListFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<? extends Watchface2>>, SortOrdered, BarrierListener {

    /**
     * State variables.
     */
    private SortOrdered loader = null;
    /**
     * Null until onCreate or a caller sets it; restartLoader and setSortOrder pass it on to the
     * loader.
     */
    private SortOrder sortOrder = null;
    /**
     * Null until onCreateView runs, so the view-finding methods are first called with null from
     * the restartLoader call in onCreate.
     */
    private View contentView = null;
    /**
     * Saved in onDestroyView and reapplied by setupListView and after each load, so recreating the
     * view or reloading keeps the scroll position.
     */
    private Parcelable listState = null;
    /**
     * Created once, by whichever of onAttach or onCreateView runs first, and kept when the view is
     * recreated.
     */
    protected ArrayAdapter<Watchface2> adapter = null;

    /**
     * Pure virtual methods that must be overridden by implementing Fragments.
     */
    protected abstract ArrayAdapter<Watchface2> createAdapter();
    /**
     * The same id is used to look the loader up again in onResume and setSortOrder.
     */
    protected abstract int getLoaderId();
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    /**
     * Must accept a null view, because updateEmptyState can run before contentView is assigned.
     */
    protected abstract AbsListView getGridView(View view);
    protected abstract View getLoadingView(View view);
    protected abstract View getEmptyView(View view);

    /**
     * Starts the sync and the Loader, and applies the stored sort preference.
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Launch the My Watchfaces sync:
        Activity activity = this.getActivity();
        if(activity != null) {
            Intent intent = new Intent(activity, RemoteSyncService.class);
            // Command extra read by RemoteSyncService to choose the sync to run.
            intent.putExtra("ExtraCMD", "CmdSyncParseMyWatchfaces");
            activity.startService(intent);
        }

        // The order is read before the loader starts; if one was already set, the stored
        // preference is not applied.
        final SortOrder orderToUse;
        synchronized (this) {
            orderToUse = sortOrder;
        }

        // The loader is started before the preference is applied, so setSortOrder below can find
        // it and pass it the order.
        restartLoader(getLoaderId());

        // Load user's stored sorting preference:
        if(orderToUse == null && activity != null) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
            // USAGE is the default when nothing is stored.
            String sortPref = sharedPref.getString("prefWatchFaceSorting", SortOrder.USAGE.toString());

            if(sortPref != null) {
                // The values "0", "1" and "2" are rewritten as enum names, so later reads reach
                // the default branch. For example, "1" becomes ALPHABETICAL and is saved as that
                // name.
                switch (sortPref) {
                    case "0":
                        setSortOrder(SortOrder.USAGE);
                        sharedPref.edit().putString("prefWatchFaceSorting", SortOrder.USAGE.toString()).apply();
                        break;
                    case "1":
                        setSortOrder(SortOrder.ALPHABETICAL);
                        sharedPref.edit().putString("prefWatchFaceSorting", SortOrder.ALPHABETICAL.toString()).apply();
                        break;
                    case "2":
                        setSortOrder(SortOrder.USAGE);
                        sharedPref.edit().putString("prefWatchFaceSorting", SortOrder.USAGE.toString()).apply();
                        break;
                    default:
                        // Any other string must name a SortOrder constant; valueOf throws
                        // IllegalArgumentException otherwise.
                        setSortOrder(SortOrder.valueOf(sortPref));
                }
            }
        }
    }

    /**
     * Methods for saving and restoring the ListView state.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Skipped until onCreateView has produced a view.
        synchronized (this) {
            if(contentView != null) {
                updateEmptyState();
            }
        }
    }

    @Override
    public void onDestroyView() {
        synchronized(this) {
            if(contentView != null) {
                AbsListView absListView = getGridView(contentView);
                if(absListView != null) {
                    // Captures the scroll position before the view is torn down.
                    listState = absListView.onSaveInstanceState();
                }
            }
        }
        super.onDestroyView();
    }


    @Override
    public synchronized void onResume() {
        super.onResume();
        SortOrder sortOrder = getSortOrder();
        // This runs only for USAGE. If the loader has started, only the visibility is refreshed;
        // otherwise the loader is initialised again.
        if(SortOrder.USAGE.equals(sortOrder)) {
            Loader loader = this.getLoaderManager().getLoader(this.getLoaderId());
            if(loader != null && loader.isStarted()) {
                updateEmptyState();
            } else {
                restartLoader(getLoaderId());
            }
        }
    }

    /**
     * Custom implementation of onCreateView that supports an abstraction for the creation of view
     * subclasses (by child implementations).
     */
    @Override
    public synchronized View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View createdView = this.createView(inflater, container, savedInstanceState);
        this.contentView = createdView;
        // Skipped when onAttach already made the adapter, so the loaded data is not thrown away.
        if(this.adapter == null) {
            this.setAdapter(this.createAdapter());
        }
        setupListView(createdView);
        // Runs after contentView is assigned, so the finders see the new view.
        updateEmptyState();
        return createdView;
    }

    /**
     * Ensures that the Adapter is created on Attach.
     *
     * @param context
     */
    @Override
    public synchronized void onAttach(Context context) {
        super.onAttach(context);
        // Creates the adapter before any view exists, so onLoadFinished can already fill it.
        if(this.adapter == null && context != null) {
            this.setAdapter(this.createAdapter());
        }
    }
    private synchronized void setAdapter(ArrayAdapter<Watchface2> adapter) {
        this.adapter = adapter;
    }
    protected final synchronized ArrayAdapter<Watchface2> getAdapter() {
        return this.adapter;
    }
    protected final synchronized void setupListView(View createdView) {
        // Setup adapter:
        final AbsListView absListView = this.getGridView(createdView);
        // getGridView has already been called with createdView at this point, so subclasses must
        // handle null there.
        if(createdView != null && absListView != null) {
            if(this.adapter != null) {
                absListView.setAdapter(this.adapter);
            }

            // Attach empty view to list:
            View emptyMessageView = this.getEmptyView(createdView);
            if(emptyMessageView != null) {
                absListView.setEmptyView(emptyMessageView);
            }

            // Set on item click listener:
            absListView.setOnItemClickListener(createItemClickListener());

            // Restore any previous list state:
            if(this.listState != null) {
                // Reapplies the scroll position captured in onDestroyView onto the new list.
                absListView.onRestoreInstanceState(listState);
            }
        }
    }
    protected AdapterView.OnItemClickListener createItemClickListener() {
        return new SortableItemClickListener(this);
    }


    /**
     * Starts a specific Loader.
     *
     * @param loaderId the id of the Loader to restart
     */
    protected final void restartLoader(int loaderId) {
        // initLoader returns the existing loader for this id, with its data, when there is one;
        // only otherwise is a new one created through onCreateLoader.
        final Loader loader = this.getLoaderManager().initLoader(loaderId, null, this);
        updateEmptyState();
        // A SortOrdered loader is cached and given the current order, which may still be null; any
        // other loader clears the cached reference.
        if(loader != null && loader instanceof SortOrdered) {
            synchronized(this) {
                this.loader = (SortOrdered)loader;
                this.loader.setSortOrder(this.sortOrder);
            }
        } else {
            synchronized(this) {
                this.loader = null;
            }
        }
    }


    /**
     * Callback for Loaders to decide to show the list or the empty state message
     *
     * @param loaded the number of items loaded from cache or network
     * @return whether or not to show the list (otherwise shows the empty state message)
     */
    protected boolean shouldShowList(int loaded) {
        // By default the list stays visible even with zero items; subclasses override this to show
        // the empty message.
        return true;
    }


    /**
     * Required implementation of BarrierListener.
     */
    @Override
    public void onTriggered() {
        Activity activity = getActivity();
        if(activity != null) {
            // Visibility changes are posted to the UI thread. Nothing happens once getActivity
            // returns null.
            activity.runOnUiThread(new SortableRefreshRunnable(this));
        }
    }

    /**
     * Required implementation of BarrierListener.
     */
    @Override
    public void onBarrierReached() {
        Activity activity = getActivity();
        if(activity != null) {
            // Same as onTriggered: it is skipped when detached and otherwise only refreshes
            // visibility on the UI thread.
            activity.runOnUiThread(new SortableUpdateRunnable(this));
        }
    }


    /**
     * Loader callbacks.
     */
    protected synchronized void updateEmptyState() {
        AbsListView absListView = getGridView(contentView);
        View loadingView = getLoadingView(contentView);
        View emptyMessageView = getEmptyView(contentView);
        ArrayAdapter adapter = this.getAdapter();
        // A missing adapter counts as zero items.
        int itemCount = (adapter != null) ? adapter.getCount() : 0;

        // Computed once, so the list and the empty message use the same decision.
        boolean showList = shouldShowList(itemCount);

        if(absListView != null) {
            if(showList) {
                absListView.setVisibility(View.VISIBLE);
            } else {
                // When the list is hidden the loading view is hidden too; when the list is shown
                // the loading view is left as it is.
                absListView.setVisibility(View.GONE);
                if(loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        }

        if(emptyMessageView != null) {
            emptyMessageView.setVisibility(showList ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public synchronized void onLoadFinished(Loader<List<? extends Watchface2>> listNLoader, List<? extends Watchface2> watchfaces) {
        // Clear list prior to re-adding items and updating state:
        if(adapter != null) {
            // clear followed by addAll replaces the contents. A null or empty result leaves the
            // adapter empty, and notifyDataSetChanged fires either way.
            adapter.clear();

            // Add in new items (even if empty) and update adapter:
            if(watchfaces != null && watchfaces.size() > 0) {
                adapter.addAll(watchfaces);
            }
            adapter.notifyDataSetChanged();
        }

        this.updateEmptyState();

        // Restore listView position upon completing cleanup:
        if(listState != null && contentView != null) {
            // Reapplies the state last saved in onDestroyView, so a reload does not reset the
            // scroll position.
            AbsListView absListView = getGridView(contentView);
            if(absListView != null) {
                absListView.onRestoreInstanceState(listState);
            }
        }
    }
    @Override
    public void onLoaderReset(Loader<List<? extends Watchface2>> listNLoader) {
        // Only visibility is refreshed; the adapter keeps its items.
        updateEmptyState();
    }

    /**
     * Required SortOrdered implementation.
     *
     * @param sortOrder
     */
    @Override
    public synchronized void setSortOrder(SortOrder sortOrder) {
        // The previous order is kept so the change check below can compare against it.
        SortOrder oldOrder = this.sortOrder;
        this.sortOrder = sortOrder;
        FragmentActivity context = getActivity();
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // The enum name is stored, which onCreate's default branch parses back with valueOf.
            sp.edit().putString("prefWatchFaceSorting", sortOrder.toString()).apply();
        }

        // The loader is told only when the order is null, has changed, or is USAGE. For example,
        // ALPHABETICAL to ALPHABETICAL does nothing, but USAGE to USAGE still reaches the loader.
        if(this.sortOrder == null || !this.sortOrder.equals(oldOrder) || this.sortOrder.equals(SortOrder.USAGE)) {
            LoaderManager loaders = this.getLoaderManager();
            if (loaders != null) {
                // The cached loader is replaced only if the LoaderManager holds a SortOrdered
                // loader under this id; otherwise the earlier cached one is used.
                Loader loader = loaders.getLoader(this.getLoaderId());
                if(loader != null && loader instanceof SortOrdered) {
                    this.loader = (SortOrdered)loader;
                }

                if(this.loader != null) {
                    this.loader.setSortOrder(this.sortOrder);
                }
            }
        }
    }

    @Override
    public synchronized SortOrder getSortOrder() {
        return sortOrder;
    }

}
