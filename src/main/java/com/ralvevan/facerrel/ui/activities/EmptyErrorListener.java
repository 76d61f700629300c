package com.ralvevan.facerrel.ui.activities;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A no-op network error listener.
 */
class EmptyErrorListener implements Response.ErrorListener {

    /**
     * Parent activity
     */
    final BaseActivity activity;

    /**
     * Main constructor
     *
     * @param activity Parent activity
     */
    EmptyErrorListener(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Network errors are silently ignored; nothing is reported.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // No-op
    }
}
