/*
 * Item-click listener for AbstractListFragment lists; it ignores every click. Subclasses change
 * click handling by overriding createItemClickListener.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final AbstractListFragment outer;

    ListItemClickListener(AbstractListFragment paramAbstractListFragment) {
        outer = paramAbstractListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Do nothing
    }
}
