/*
 * Maps a weather provider list value to a WeatherApi on WeatherManager, sets the summary to the
 * chosen entry and then requests a weather refresh through the base handler. Values 0 and 1 each
 * select one provider; other numbers or unparsable text keep the current provider but still update
 * the summary and refresh.
 */
package com.ralvevan.facerrel.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;

import com.ralvevan.facerrel.lib.weather.WeatherApi;
import com.ralvevan.facerrel.lib.weather.WeatherManager;

/**
 * A {@link com.ralvevan.facerrel.preferences.BasePreferenceHandler} implementation that handles
 *  the weather provider.
 */
@SuppressWarnings("unused")
public class WeatherProviderPreferenceHandler extends BasePreferenceHandler {

    @Override
    public boolean onPreferenceChange(Context context, Preference preference) {
        if (context != null && preference != null && preference instanceof ListPreference) {
            ListPreference lp = (ListPreference) preference;
            String value = lp.getValue();
            try {
                // For example "0 " is trimmed to 0 and takes the first case.
                int api = Integer.valueOf(value.trim());
                switch (api) {
                    case 0:
                        WeatherManager.getInstance(context).setApi(WeatherApi.YAHOO_WEATHER);
                        break;
                    case 1:
                        WeatherManager.getInstance(context).setApi(WeatherApi.OPEN_WEATHER_MAP);
                        break;
                }
            } catch (NumberFormatException e) {
                // Ignore.
            }

            lp.setSummary(getSummary(context, preference));
            // Called after setApi so the provider change is in place before the refresh call.
            super.onPreferenceChange(context, preference);
            // Returns true whether or not a provider was set.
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
