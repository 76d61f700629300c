/*
 * Handles preferences with no special behaviour: a change only asks the base handler to refresh
 * weather, and the summary is always null.
 */
package com.ralvevan.facerrel.preferences;

import android.content.Context;
import android.preference.Preference;

/**
 * A preference handler implementation to handle the default preferences.
 */
@SuppressWarnings("unused")
public class DefaultPreferenceHandler extends BasePreferenceHandler {

    @Override
    public boolean onPreferenceChange(Context context, Preference preference) {
        if (context != null) {
            // The base result is discarded, so false comes back even after the refresh.
            super.onPreferenceChange(context, preference);
        }
        return false;
    }

    public String getSummary(Context context, Preference preference) {
        return null;
    }
}
