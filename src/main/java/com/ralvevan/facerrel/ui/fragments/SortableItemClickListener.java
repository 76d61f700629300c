/*
 * Item-click listener for AbstractSortableListFragment lists; it ignores every click. Subclasses
 * replace it through createItemClickListener.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

class SortableItemClickListener implements AdapterView.OnItemClickListener {
    final AbstractSortableListFragment outer;

    SortableItemClickListener(AbstractSortableListFragment paramAbstractSortableListFragment) {
        outer = paramAbstractSortableListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Do nothing
    }
}
