/*
 * Maps a units list value to a temperature unit on WeatherManager, updates the summary to the
 * chosen entry and then triggers the base weather refresh. Value 0 selects metric and 1 imperial;
 * any other number or unparsable text leaves the units unchanged but still updates the summary and
 * refreshes.
 */
package com.ralvevan.facerrel.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;

import com.ralvevan.facerrel.lib.weather.TemperatureUnits;
import com.ralvevan.facerrel.lib.weather.WeatherManager;

/**
 * A preference handler implementation that handles the user's unit preference.
 */
@SuppressWarnings("unused")
public class UnitsPreferenceHandler extends BasePreferenceHandler {

    @Override
    public boolean onPreferenceChange(Context context, Preference preference) {
        if (context != null && preference != null && preference instanceof ListPreference) {
            ListPreference lp = (ListPreference) preference;
            String value = lp.getValue();
            try {
                // trim accepts values with surrounding spaces, so " 1 " parses to 1 and selects
                // imperial.
                int api = Integer.valueOf(value.trim());
                switch (api) {
                    case 0:
                        WeatherManager.getInstance(context).setUnits(TemperatureUnits.METRIC);
                        break;
                    case 1:
                        WeatherManager.getInstance(context).setUnits(TemperatureUnits.IMPERIAL);
                        break;
                }
            } catch (NumberFormatException e) {
                // Ignore.
            }

            // Runs even when parsing failed, so the summary reflects the current entry before the
            // refresh is requested.
            lp.setSummary(getSummary(context, preference));
            super.onPreferenceChange(context, preference);
            return true;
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
