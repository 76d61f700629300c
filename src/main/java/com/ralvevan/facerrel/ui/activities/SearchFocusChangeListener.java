package com.ralvevan.facerrel.ui.activities;

import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;

class SearchFocusChangeListener implements View.OnFocusChangeListener {

    /**
     * Parent activity to which this listener belongs
     */
    final BaseActivity activity;

    /**
     * Menu item to collapse when the search view loses focus
     */
    final MenuItem collapseItem;

    /**
     * Search view to reset when it loses focus
     */
    final SearchView searchView;

    /**
     * Main constructor
     *
     * @param a Parent activity
     * @param i Item to collapse
     * @param s Search view to reset
     */
    SearchFocusChangeListener(BaseActivity a,
                              MenuItem i,
                              SearchView s) {
        this.activity = a;
        this.collapseItem = i;
        this.searchView = s;
    }

    @Override
    public void onFocusChange(View v,
                              boolean hasFocus) {
        // Only losing focus acts: the item collapses and the query is emptied without submitting
        // it, because of false.
        if (!hasFocus) {
            collapseItem.collapseActionView();
            searchView.setQuery("", false);
        }
    }
}
