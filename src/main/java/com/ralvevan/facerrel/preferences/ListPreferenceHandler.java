/*
 * Keeps a list preference's summary in step with its selected entry and then triggers the base
 * weather refresh. Only a ListPreference with a non-null context is reported as handled.
 */
package com.ralvevan.facerrel.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;

/**
 * A preference handler implementation to handle List preferences.
 */
@SuppressWarnings("unused")
public class ListPreferenceHandler extends BasePreferenceHandler {

    @Override
    public boolean onPreferenceChange(Context context, Preference preference) {
        if (preference != null && preference instanceof ListPreference) {
            if (context != null) {
                ((ListPreference) preference).setSummary(getSummary(context, preference));
                // Runs after the summary update; the base method refreshes weather and returns
                // false, and that value is not passed on.
                super.onPreferenceChange(context, preference);
                return true;
            }
        }
        return false;
    }

    public String getSummary(Context context, Preference preference) {
        if (preference != null && preference instanceof ListPreference) {
            CharSequence entry = ((ListPreference) preference).getEntry();
            if (entry != null) {
                return entry.toString();
            }
        }
        return null;
    }
}
