/*
 * Persists TemperatureUnits by constant name, routing parseValue and deserialize through the same
 * parseUnits.
 */
package com.ralvevan.facerrel.lib.weather;

import android.content.Context;

import com.ralvevan.facerrel.lib.prefs.EnumPreference;

class WeatherUnitsPreference extends EnumPreference<TemperatureUnits> {

    final WeatherManager manager;

    WeatherUnitsPreference(WeatherManager manager, Context context, String key) {
        super(context, key);
        this.manager = manager;
    }

    @Override
    protected TemperatureUnits parseValue(String serialized) {
        return parseUnits(serialized);
    }

    @Override
    protected TemperatureUnits deserialize(String serialized) {
        return parseUnits(serialized);
    }

    protected TemperatureUnits parseUnits(String serialized) {
        // Unlike WeatherManager.parseUnits there is no IMPERIAL default: null stays null and an
        // unmatched name such as "metric" makes valueOf throw IllegalArgumentException.
        return serialized != null ? TemperatureUnits.valueOf(serialized) : null;
    }
}
