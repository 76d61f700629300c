package com.ralvevan.facerrel.ui.adapters;

import android.content.Context;

import com.ralvevan.facerrel.lib.model.Watchface2;

import java.util.Collection;
import java.util.List;

/**
 * Special implementation of WatchfaceAdapter which holds at most a fixed number of items in its
 * backing data. Items over this count are dropped.
 */
public class CappedArrayAdapter extends WatchfaceAdapter {

    /**
     * Fixed at construction; nothing here changes it afterwards.
     */
    private final int maxCount;

    public CappedArrayAdapter(final Context context, final int rowLayoutId, final List<Watchface2> watchfaces, final int maxCount) {
        super(context, rowLayoutId, watchfaces);
        this.maxCount = maxCount;
    }

    public CappedArrayAdapter(final Context context, final int rowLayoutId, final List<Watchface2> watchfaces, final int maxCount, final WatchfaceListMode listMode) {
        super(context, rowLayoutId, watchfaces, listMode);
        this.maxCount = maxCount;
    }

    /**
     * Adds a target item to the adapter. If the target element is null, or the addition of this
     * element would cause us to exceed the list size cap, the element is dropped silently.
     *
     * @param element The item to add to the list.
     */
    @Override
    public void add(final Watchface2 element) {
        // Null is dropped only here; the addAll overloads pass nulls on to super.add while room
        // remains.
        if (element != null && this.getCount() < maxCount)
            super.add(element);
    }

    /**
     * Adds elements of c to the adapter until the list size cap is reached; the remaining
     * elements are dropped silently.
     *
     * @param c The target collection
     */
    @Override
    public void addAll(final Collection<? extends Watchface2> c) {
        // A null collection is ignored. Adding stops at the first element that finds the adapter
        // full, so with maxCount 10, 8 items held and 5 given, only the first 2 are added.
        if (c != null)
            for (final Watchface2 cur : c)
                if (this.getCount() < maxCount)
                    super.add(cur);
                else return;
    }

    /**
     * Adds elements of c to the adapter until the list size cap is reached; the remaining
     * elements are dropped silently.
     *
     * @param c The target elements.
     */
    @Override
    public void addAll(final Watchface2... c) {
        // Same rule as the Collection overload: elements are added in order until getCount reaches
        // maxCount.
        if (c != null)
            for (final Watchface2 cur : c) {
                if (this.getCount() < maxCount)
                    super.add(cur);
                else return;
            }
    }
}
