package com.ralvevan.facerrel.sync.loaders;

import android.content.Context;
import android.util.Log;

import com.ralvevan.facerrel.lib.sorting.SortOrder;
import com.ralvevan.facerrel.lib.sorting.SortOrdered;
import com.ralvevan.facerrel.model.sort.ItemComparator;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.sync.barrier.BarrierRegistry;
import com.ralvevan.facerrel.sync.base.TagFilteredLoader;
import com.ralvevan.facerrel.utils.ThreadSafeIdCounter;

import java.util.Collections;
import java.util.List;

/**
 * A {@link TagFilteredLoader} implementation for querying Parse for the {@link Watchface2}s
 * of a single author.
 */
public class AuthorWatchfaceLoader extends TagFilteredLoader implements SortOrdered {

    // Static final ID used for this Loader.
    public static final int loaderId = ThreadSafeIdCounter.nextId();

    // Static ItemComparator provider instance for the SortOrdered interface.
    private static SortOrder sortProvider = null;

    private String author = null;

    private boolean includePrivate = false;

    /**
     * Protected constructor for a {@link AuthorWatchfaceLoader} instance.
     *
     * @param context       A {@link Context} used for interfacing with data-access resources.
     * @param watchedTags   Sync tags that will force this Loader to update its data set.
     */
    protected AuthorWatchfaceLoader(final Context context,
                                    final String... watchedTags) {
        // The given tags become the reload triggers; the public constructor supplies the default
        // pair.
        super(context, watchedTags);
    }

    @Override
    public void deliverResult(final Object watchfaces) {
        sortAndDeliver((List<? extends com.ralvevan.facerrel.lib.model.Watchface2>) watchfaces);
    }

    @Override
    public Object loadInBackground() {
        return loadAuthorWatchfaces();
    }

    @Override
    public SortOrder getSortOrder() {
        synchronized (AuthorWatchfaceLoader.class) {
            return AuthorWatchfaceLoader.sortProvider;
        }
    }

    @Override
    public void setSortOrder(final SortOrder sortProvider) {
        boolean changed;
        synchronized (AuthorWatchfaceLoader.class) {
            changed = AuthorWatchfaceLoader.sortProvider != sortProvider;
            AuthorWatchfaceLoader.sortProvider = sortProvider;
        }

        if (changed) {
            forceLoad();
        }
    }

    public synchronized void setAuthor(final String author) {
        // A null current author always counts as a change, so the first author set, or setting
        // null again, reloads while started.
        boolean changed = this.author == null || !this.author.equals(author);
        this.author = author;
        // Reloads happen only while the loader is started; otherwise the new value is used on the
        // next load.
        if (changed && isStarted()) {
            forceLoad();
        }
    }

    public synchronized void setIncludePrivate(final boolean includePrivate) {
        boolean changed = this.includePrivate != includePrivate;
        this.includePrivate = includePrivate;
        if (changed && isStarted()) {
            forceLoad();
        }
    }

    protected synchronized String getAuthor() {
        return this.author;
    }

    public AuthorWatchfaceLoader(final Context context) {
        this(context, "AllWatchfaces", "tagPricesAll");
    }

    /**
     * This method is the primary work-horse for deciding the Watchfaces to be provided
     * by this Loader, and one of the two primary entry-points for Loaders of this type.
     *
     * @return The author's Watchfaces, or null if none could be loaded.
     */
    public List<? extends com.ralvevan.facerrel.lib.model.Watchface2> loadAuthorWatchfaces() {
        List<ParseWatchface> result = null;
        String author = getAuthor();
        if (author != null) {
            // The barrier is keyed by author name, so loads for the same author are serialized.
            BarrierRegistry.getNamedBarrier(author).acquire();
            final Context context = getContext();
            if (context != null) {
                final com.ralvevan.facerrel.sync.fetch.AuthorWatchfaceLoader watchfaceFetcher =
                        new com.ralvevan.facerrel.sync.fetch.AuthorWatchfaceLoader(context, includePrivate);
                try {
                    result = (List) watchfaceFetcher.loadWatchfacesByUser(author);
                } catch (final Exception ex) {
                    // A fetch failure is logged and null is returned, while the barrier is still
                    // released below.
                    Log.w(AuthorWatchfaceLoader.class.getSimpleName(), "Unable to fetch Author watchface due to Exception; aborting.", ex);
                }
            }
            BarrierRegistry.getNamedBarrier(author).release();
        }
        return result;
    }

    /*
     * Sorts the loaded Watchfaces by the current sort order and delivers them.
     */
    public void sortAndDeliver(List<? extends com.ralvevan.facerrel.lib.model.Watchface2> result) {
        if (result != null) {
            SortOrder sortOrder = getSortOrder();
            Collections.sort(result, new ItemComparator(sortOrder));
        }
        super.deliverResult(result);
    }
}
