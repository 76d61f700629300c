/*
 * Keeps a list preference's summary equal to its selected entry text, without saving anything else
 * or notifying other components. A null context or a non-list preference returns false.
 */
package com.ralvevan.facerrel.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;

/**
 * A preference handler implementation to handle simple List preferences.
 */
public class SimpleListPreferenceHandler {

    public boolean onPreferenceChange(Context context, Preference preference) {
        if (preference != null && preference instanceof ListPreference) {
            if (context != null) {
                ListPreference lp = (ListPreference) preference;
                lp.setSummary(getSummary(context, preference));

                return true;
            }
        }
        return false;
    }

    /**
     * getEntry gives the display text for the current value, so an unselected list yields a null
     * summary.
     */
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
