/*
 * Loads the user's full watchface list in the background and sorts it before delivery, using a
 * sort order shared by every instance. The load is bracketed by the reset barrier. Callbacks are
 * triggered before the list loader runs, and the barrier is awaited after it, whether the load
 * succeeded or not.
 */
package com.ralvevan.facerrel.ui.loaders;

import android.content.Context;
import android.util.Log;

import com.ralvevan.facerrel.lib.sorting.SortOrder;
import com.ralvevan.facerrel.lib.sorting.SortOrdered;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.model.sort.ItemComparator;
import com.ralvevan.facerrel.sync.barrier.BarrierRegistry;
import com.ralvevan.facerrel.sync.base.TagFilteredLoader;
import com.ralvevan.facerrel.sync.fetch.WatchfaceListLoader;
import com.ralvevan.facerrel.utils.ThreadSafeIdCounter;

import java.util.Collections;
import java.util.List;

public class MyWatchfacesLoader extends TagFilteredLoader implements SortOrdered {

    public static final int PAGE_SIZE = ThreadSafeIdCounter.nextId();

    // We hold a static sorting order option:
    private static SortOrder sortOrder = null;

    @Override
    public void deliverResult(Object data) {
        // Every delivered result passes through sortAndDeliver. The cast assumes the loader only
        // delivers lists of Watchface2 or null.
        sortAndDeliver((List<Watchface2>) data);
    }

    @Override
    public Object loadInBackground() {
        return loadMyWatchfaces();
    }

    @Override
    public SortOrder getSortOrder() {
        synchronized (MyWatchfacesLoader.class) {
            return MyWatchfacesLoader.sortOrder;
        }
    }

    @Override
    public void setSortOrder(SortOrder sortOrder) {
        //Determine if we need to save:
        boolean changed = false;
        synchronized (MyWatchfacesLoader.class) {
            // Compares by reference. A changed order reloads only this instance, while other
            // instances pick it up at their next delivery.
            changed = (MyWatchfacesLoader.sortOrder != sortOrder);
            MyWatchfacesLoader.sortOrder = sortOrder;
        }

        //Reload results:
        if (changed) {
            forceLoad();
        }
    }

    /**
     * Our only constructor.
     */
    private MyWatchfacesLoader(Context context) {
        super(context, "MyWatchfaces", "AllWatchfaces");
    }

    public static MyWatchfacesLoader create(Context context) {
        return new MyWatchfacesLoader(context);
    }

    public List<? extends Watchface2> loadMyWatchfaces() {
        BarrierRegistry.getResetBarrier().triggerCallbacks();
        List<? extends Watchface2> watchfaceList;
        try {
            watchfaceList = (List<? extends Watchface2>) new WatchfaceListLoader(getContext()).loadAllWatchfaces(null);
        } catch (Exception e) {
            //Log an error and do not deliver a result:
            Log.w(MyWatchfacesLoader.class.getSimpleName(), "Unable to load user's watchface list due to Exception; aborting.", e);
            // Null is returned on failure, and sortAndDeliver passes null through unsorted.
            watchfaceList = null;
        }
        BarrierRegistry.getResetBarrier().awaitBarrier();

        return watchfaceList;
    }

    public void sortAndDeliver(List<? extends Watchface2> data) {
        if (data != null) {
            SortOrder sf = getSortOrder();
            // Sorts the list in place with a comparator built from the current shared order, which
            // may be null before any order is set.
            Collections.sort(data, new ItemComparator(sf));
        }

        //Deliver the result (following the correct sort):
        super.deliverResult(data);
    }
}
