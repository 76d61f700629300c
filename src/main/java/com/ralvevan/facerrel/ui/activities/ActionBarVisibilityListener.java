package com.ralvevan.facerrel.ui.activities;

import android.support.v7.app.ActionBar;

/**
 * A simple action bar listener that refreshes the parent activity on every callback.
 */
class ActionBarVisibilityListener implements ActionBar.OnMenuVisibilityListener {

    /**
     * Parent activity
     */
    final BaseActivity activity;

    /**
     * Main constructor
     *
     * @param activity Parent activity
     */
    ActionBarVisibilityListener(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Any visibility change, shown or hidden, refreshes the activity the same way.
     */
    @Override
    public void onMenuVisibilityChanged(boolean b) {
        ActionBarVisibilityListener.this.activity.supportInvalidateOptionsMenu();
    }
}
