package com.ralvevan.facerrel.ui.fragments;

/**
 * Reruns updateEmptyState on the UI thread when AbstractSortableListFragment's onTriggered posts
 * it.
 */
class SortableRefreshRunnable implements Runnable {
    final AbstractSortableListFragment outer;

    SortableRefreshRunnable(AbstractSortableListFragment paramAbstractSortableListFragment) {
        outer = paramAbstractSortableListFragment;
    }

    public void run() {
        outer.updateEmptyState();
    }
}
