/*
 * Applies a list preference's value as the cycler sync interval in minutes and refreshes the
 * summary to the selected entry. The list values must parse as plain decimal longs.
 */
package com.ralvevan.facerrel.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;

import com.ralvevan.facerrel.sync.local.cycler.CyclerSettings;

import java.util.concurrent.TimeUnit;

/**
 * A preference handler to handle the cycler sync interval.
 */
public class SyncIntervalPreferenceHandler {

    public boolean onPreferenceChange(Context context, Preference preference) {
        if (preference != null && preference instanceof ListPreference) {
            if (context != null) {
                ListPreference lp = (ListPreference) preference;
                lp.setSummary(getSummary(context, preference));
                String key = lp.getValue();
                if (key != null) {
                    // A value of "30" is parsed to 30 and set as a 30 minute interval.
                    long interval = Long.parseLong(key);
                    CyclerSettings sets = CyclerSettings.getInstance(context);
                    // Still returns true when CyclerSettings gives no instance, so the change
                    // counts as handled even if the interval was not stored.
                    if (sets != null) sets.setInterval(interval, TimeUnit.MINUTES);
                    return true;
                }
            }
        }
        return false;
    }

    public String getSummary(Context context, Preference preference) {
        if (preference instanceof ListPreference) {
            CharSequence entry = ((ListPreference) preference).getEntry();
            if (entry != null) {
                return entry.toString();
            }
        }
        return null;
    }
}
