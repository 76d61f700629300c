package com.ralvevan.facerrel.preferences;

import android.content.Context;
import android.preference.Preference;

import com.ralvevan.facerrel.lib.weather.WeatherManager;

/**
 * A base preference handler that triggers a weather update
 * after the contents of a preference has been updated.
 */
@SuppressWarnings("unused")
public abstract class BasePreferenceHandler {
    /**
     * Every subclass that calls this forces a fresh weather load, so any setting change reloads
     * weather.
     */
    public boolean onPreferenceChange(Context context, Preference preference) {
        if (context != null) {
            // Trigger a new weather update.
            WeatherManager.getInstance(context).refresh();
        }
        // Returns false so that subclasses can decide their own result.
        return false;
    }
}
