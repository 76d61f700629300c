/*
 * Reruns the fragment's updateEmptyState when posted to the UI thread by onTriggered.
 */
package com.ralvevan.facerrel.ui.fragments;

class ListRefreshRunnable implements Runnable {
    final AbstractListFragment outer;

    ListRefreshRunnable(AbstractListFragment paramAbstractListFragment) {
        outer = paramAbstractListFragment;
    }

    public void run() {
        outer.updateEmptyState();
    }
}
