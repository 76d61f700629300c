package com.ralvevan.facerrel.sync.base;

import android.content.Context;
import android.content.Intent;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.sync.broadcast.SyncCompleteListener;
import com.ralvevan.facerrel.sync.broadcast.SyncCompleteReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is meant to be an abstract base class for a number of our data loaders, implements
 * generic data-retrieval features that are based on common subscription tags from a
 * {@link SyncCompleteReceiver}, and generic implementation for receiving updates of those tags.
 *
 * Loading of the data itself is left up to the subclasses.
 */
public abstract class TagFilteredLoader<T> extends android.support.v4.content.AsyncTaskLoader<T> implements SyncCompleteListener {

    // Broadcast receiver instance for tracking sync-complete events.
    private final SyncCompleteReceiver tagTracker = SyncCompleteReceiver.getInstance();

    // Temporary reference to the latest data object.
    private T data = null;

    // Tags for filtering the data-updating callback listener.
    private final List<String> tags = new ArrayList<>();

    // Whether this Loader has already been added as a listener to the tag tracker.
    private boolean listenerAdded = false;

    public TagFilteredLoader(final Context context, final String... watchedTags) {
        // Handle standard parent-class initialization and copy filter tags.
        super(context);
        // The tags are copied, so later changes to the caller's array do not affect filtering.
        this.tags.addAll(Arrays.asList(watchedTags));
    }

    @Override
    public void deliverResult(final T data) {
        // The latest data is always cached, so it can be delivered again on the next start even
        // while the loader is stopped.
        this.data = data;

        // If the Loader is started, we can deliver these results immediately.
        if (isStarted()) {
            super.deliverResult(this.data);
        }
        // If the Loader is NOT started, we'll just keep a reference to the data for later use.
    }

    @Override
    protected void onStartLoading() {
        // If we already have retrieved some data, deliver it immediately.
        if (this.data != null) {
            // Cached data is delivered first so the view has something to show while a reload may
            // still run below.
            deliverResult(this.data);
        }

        // Register this Loader as a listener and observer for Sync events.
        App.getInstance().getLifecycleManager().registerReceiver(this.tagTracker,
                SyncCompleteReceiver.syncCompleteFilter);
        // The listener is added once until the loader is reset, so each sync reaches this loader once.
        if (!this.listenerAdded) {
            this.tagTracker.addListener(this);
            this.listenerAdded = true;
        }

        // If the source has changed since we last retrieved data,
        // or if no data has been loaded, run a new query.
        if (takeContentChanged() || this.data == null) {
            // A load is forced when the source has changed or there is no cached data yet.
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Cancel the current load.
        onStopLoading();

        // Forget the cache results.
        this.data = null;

        // Stop listening for Sync events; the next start adds the listener again.
        this.tagTracker.removeListener(this);
        this.listenerAdded = false;
    }

    @Override
    public void onSyncComplete(final Intent intentData) {
        // Force a reload when one of the updated tags is watched by this Loader.
        if (intentData.hasExtra("UpdatedTagsExtra")) {

            boolean foundMatch = false;
            // One watched tag is enough to reload, so the loop stops at the first match.
            for (final String tag : intentData
                    .getStringArrayListExtra("UpdatedTagsExtra")) {
                if (this.tags.contains(tag)) {
                    foundMatch = true;
                    break;
                }
            }

            if (foundMatch) {
                onContentChanged();
            }
        }
    }
}
