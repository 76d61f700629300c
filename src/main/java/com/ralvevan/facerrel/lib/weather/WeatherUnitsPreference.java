package com.ralvevan.facerrel.lib.weather;

import android.content.Context;

import com.ralvevan.facerrel.lib.wear.data.source.prefs.EnumPreference;

class WeatherUnitsPreference extends EnumPreference {

    final WeatherManager manager;

    WeatherUnitsPreference(WeatherManager manager, Context context, String key) {
        super(context, key);
        this.manager = manager;
    }

    @Override
    protected Enum toEnum(String serialized) {
        return parseUnits(serialized);
    }

    @Override
    protected Object deserialize(String serialized) {
        return parseUnits(serialized);
    }

    protected TemperatureUnits parseUnits(String serialized) {
        // An unknown name throws IllegalArgumentException; only null maps to null.
        return serialized != null ? TemperatureUnits.valueOf(serialized) : null;
    }
}
