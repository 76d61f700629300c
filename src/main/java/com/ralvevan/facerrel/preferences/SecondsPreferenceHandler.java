package com.ralvevan.facerrel.preferences;

import android.content.Context;
import android.preference.Preference;

import com.ralvevan.facerrel.R;

/**
 * A preference handler that handles whether or not the seconds hand should be shown.
 */
public class SecondsPreferenceHandler extends WatchStylePreferenceHandler {

    /**
     * Sends the watch style through the base handler with no other checks, and returns true
     * whatever the base returns.
     */
    @Override
    public boolean onPreferenceChange(Context context, Preference preference) {
        // Sync the watch style.
        super.onPreferenceChange(context, preference);

        return true;
    }

    /**
     * The summary is a fixed description rather than the current on or off state.
     */
    public String getSummary(Context context, Preference preference) {
        if (context != null) {
            return context.getString(R.string.pref_description_seconds);
        }
        return null;
    }
}
