/*
 * Updates an hour mode list's summary and stores the selected value as an HourMode through
 * HourModePreference. The stored list values must match HourMode constant names, since
 * HourMode.valueOf parses them directly.
 */
package com.ralvevan.facerrel.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;

import com.ralvevan.facerrel.lib.hourmode.HourMode;
import com.ralvevan.facerrel.lib.hourmode.HourModePreference;

/**
 * A preference handler implementation to handle the Hour Mode list.
 */
public class ModePreferenceHandler {

    public boolean onPreferenceChange(Context context, Preference preference) {
        if (preference != null && preference instanceof ListPreference) {
            if (context != null) {
                ListPreference lp = (ListPreference) preference;
                lp.setSummary(getSummary(context, preference));
                // With no value selected the save is skipped and false is returned, though the
                // summary has already been set.
                String value = lp.getValue();

                if (value != null) {
                    HourModePreference.setHourMode(context, HourMode.valueOf(value));
                    return true;
                }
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
