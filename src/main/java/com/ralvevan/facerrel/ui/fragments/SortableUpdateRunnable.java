package com.ralvevan.facerrel.ui.fragments;

/**
 * Reruns updateEmptyState on the UI thread when AbstractSortableListFragment's onBarrierReached
 * posts it.
 */
class SortableUpdateRunnable implements Runnable {
    final AbstractSortableListFragment outer;

    SortableUpdateRunnable(AbstractSortableListFragment paramAbstractSortableListFragment) {
        outer = paramAbstractSortableListFragment;
    }

    public void run() {
        outer.updateEmptyState();
    }
}
