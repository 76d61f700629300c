package com.ralvevan.facerrel.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.ralvevan.facerrel.lib.model.store.StoreSection;
import com.ralvevan.facerrel.sync.RemoteSyncService;
import com.ralvevan.facerrel.sync.barrier.BarrierListener;

import java.util.List;

/**
 * The base Fragment for list-based fragment views.
 */
public abstract class AbstractListFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<StoreSection>>, BarrierListener {

    /**
     * Variables used within the lifecycle of the Fragment.
     */
    private View contentView = null;
    /**
     * Scroll position captured in D() and in onLoadFinished, reapplied whenever the list view is
     * set up or reloaded.
     */
    private Parcelable listState = null;
    protected ArrayAdapter<StoreSection> adapter = null;


    /**
     * Pure virtual methods that must be overridden by implementing child Fragments.
     */
    protected abstract ArrayAdapter<StoreSection> createAdapter();
    /**
     * Used both to start the Loader and as the id passed to the LoaderManager; subclasses must
     * return a stable value.
     */
    protected abstract int getLoaderId();
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    /**
     * May return null; every caller skips list setup and visibility changes when it does.
     */
    protected abstract AbsListView findListView(View view);
    protected abstract View findLoadingView(View view);
    protected abstract View findEmptyMessageView(View view);

    /**
     * Saves the state of the ListView so that the scroll position is not reset.
     */
    @Override
    public void onDestroyView() {
        // Locks on the fragment, as onCreateView and onLoadFinished do, so the saved state and
        // contentView are read consistently.
        synchronized(this) {
            if(contentView != null) {
                AbsListView absListView = findListView(contentView);
                if(absListView != null) {
                    listState = absListView.onSaveInstanceState();
                }
            }
        }
        // State is saved before the superclass call so the view is still attached when read.
        super.onDestroyView();
    }

    /**
     * Override of onCreateView to include adapter creation, list view setup.
     */
    @Override
    public synchronized View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View createdView = this.createContentView(inflater, container, savedInstanceState);
        // Stored before setupListView so later loader callbacks and updateEmptyState can find the
        // views.
        this.contentView = createdView;
        // A new adapter is made on each view creation; items from an earlier view are not carried
        // over.
        this.adapter = createAdapter();
        setupListView(createdView);
        return createdView;
    }
    protected final synchronized void setupListView(View createdView) {
        // Setup adapter:
        final AbsListView absListView = this.findListView(createdView);
        // Both the root view and the list view must exist; otherwise no adapter, empty view or
        // listener is attached.
        if(createdView != null && absListView != null) {
            if(this.adapter != null) {
                absListView.setAdapter(adapter);
            }

            // Attach empty view to list:
            View emptyMessageView = this.findEmptyMessageView(createdView);
            if(emptyMessageView != null) {
                absListView.setEmptyView(emptyMessageView);
            }

            // Set on item click listener:
            absListView.setOnItemClickListener(createItemClickListener());

            // Restore any previous list state:
            if(this.listState != null) {
                // Restored after the adapter is set so the saved position applies to the attached
                // data.
                absListView.onRestoreInstanceState(listState);
            }

            updateEmptyState();
        }
    }
    /**
     * Subclasses may override; the default listener ignores clicks.
     */
    protected AdapterView.OnItemClickListener createItemClickListener() {
        return new ListItemClickListener(this);
    }

    /**
     * Starts the storefront sync and the list Loader.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Activity activity = this.getActivity();
        if(activity != null) {
            Intent intent = new Intent(activity, RemoteSyncService.class);
            // Asks the sync service for the storefront sync; the Loader starts either way, so
            // cached data can show first.
            intent.putExtra("ExtraCMD", "CmdSyncParseStore");
            activity.startService(intent);
        }
        restartLoader(getLoaderId());
    }
    protected final void restartLoader(int loaderId) {
        // Initialises or reconnects the Loader with this fragment as its callbacks, then refreshes
        // visibility at once.
        this.getLoaderManager().initLoader(loaderId, null, this);
        updateEmptyState();
    }


    /**
     * Callback for Loaders to decide to show the list or the empty state message
     *
     * @param loaded the number of items loaded from cache or network
     * @return whether or not to show the list (otherwise shows the empty state message)
     */
    protected boolean shouldShowList(int loaded) {
        // Default always shows the list, so the empty message stays hidden unless a subclass
        // overrides this.
        return true;
    }


    /**
     * Required implementation of BarrierListener.
     */
    @Override
    public void onTriggered() {
        Activity activity = getActivity();
        if(activity != null) {
            // Barrier events may arrive off the UI thread; views are only touched through
            // runOnUiThread, and nothing runs once detached.
            activity.runOnUiThread(new ListRefreshRunnable(this));
        }
    }

    /**
     * Required implementation of BarrierListener.
     */
    @Override
    public void onBarrierReached() {
        Activity activity = getActivity();
        if(activity != null) {
            activity.runOnUiThread(new ListUpdateRunnable(this));
        }
    }


    /**
     * Loader callbacks.
     */
    final void updateEmptyState() {
        AbsListView absListView = this.findListView(contentView);
        View loadingView = this.findLoadingView(contentView);
        View emptyMessageView = this.findEmptyMessageView(contentView);
        ArrayAdapter adapter = this.adapter;
        int itemCount = (adapter != null) ? adapter.getCount() : 0;

        if(absListView != null) {
            if (shouldShowList(itemCount)) {
                absListView.setVisibility(View.VISIBLE);
            } else {
                absListView.setVisibility(View.GONE);
                // The loading view is hidden only when the list is hidden; when the list shows it
                // is left as is.
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        }

        if(emptyMessageView != null) {
            emptyMessageView.setVisibility(shouldShowList(itemCount) ? View.GONE : View.VISIBLE);
        }
    }
    @Override
    public synchronized void onLoadFinished(Loader<List<StoreSection>> nListNLoader, List<StoreSection> storefronts) {
        // Save state prior to clear:
        AbsListView absListView = this.findListView(contentView);
        if(absListView != null) {
            // Saved before clearing, because clearing the adapter resets the scroll position.
            listState = absListView.onSaveInstanceState();
        }

        // Clear list prior to re-add of items:
        if(adapter != null) {
            adapter.clear();

            // Add in new items (even if empty) and update adapter:
            if(storefronts != null && storefronts.size() > 0) {
                // A null or empty result still clears the adapter, so stale items never remain.
                adapter.addAll(storefronts);
            }
            adapter.notifyDataSetChanged();
        }

        this.updateEmptyState();

        // Restore listView position upon completing cleanup:
        if(listState != null && contentView != null) {
            if(absListView != null) {
                // Reapplied after the new items are in place so the user keeps the earlier
                // position.
                absListView.onRestoreInstanceState(listState);
            }
        }
    }
    @Override
    public void onLoaderReset(Loader<List<StoreSection>> listNLoader) {
        this.updateEmptyState();
    }


}
