/*
 * Persists the chosen WeatherApi by constant name, with parseValue and deserialize both going
 * through parseApi.
 */
package com.ralvevan.facerrel.lib.weather;

import android.content.Context;

import com.ralvevan.facerrel.lib.prefs.EnumPreference;

class WeatherApiPreference extends EnumPreference<WeatherApi> {

    final WeatherManager manager;

    WeatherApiPreference(WeatherManager manager, Context context, String key) {
        super(context, key);
        this.manager = manager;
    }

    @Override
    protected WeatherApi parseValue(String serialized) {
        return parseApi(serialized);
    }

    @Override
    protected WeatherApi deserialize(String serialized) {
        return parseApi(serialized);
    }

    protected WeatherApi parseApi(String serialized) {
        // null stays null; any other string must match a constant name exactly, such as
        // "YAHOO_WEATHER", or valueOf throws IllegalArgumentException.
        return serialized != null ? WeatherApi.valueOf(serialized) : null;
    }
}
