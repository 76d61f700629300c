package com.ralvevan.facerrel.ui.activities;

import com.ralvevan.facerrel.lib.export.Listener;

/**
 * A no-op extract callback.
 */
class EmptyExtractCallback implements Listener {

    /**
     * Parent activity
     */
    final BaseActivity activity;

    /**
     * Main constructor
     *
     * @param activity Parent activity
     */
    EmptyExtractCallback(BaseActivity activity) {
        this.activity = activity;
    }


    /**
     * Both extraction outcomes are ignored, so the caller gets no success or failure signal.
     */
    @Override
    public void onReady() {
        // no-op
    }

    @Override
    public void onReset() {
        // no-op
    }

}
