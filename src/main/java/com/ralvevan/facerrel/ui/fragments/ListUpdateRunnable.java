/*
 * Reruns updateEmptyState when posted to the UI thread by onBarrierReached.
 */
package com.ralvevan.facerrel.ui.fragments;

class ListUpdateRunnable implements Runnable {
    final AbstractListFragment outer;

    ListUpdateRunnable(AbstractListFragment paramAbstractListFragment) {
        outer = paramAbstractListFragment;
    }

    public void run() {
        outer.updateEmptyState();
    }
}
