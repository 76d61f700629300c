package com.ralvevan.facerrel.lib.weather;

import android.util.Log;

import org.json.JSONObject;

/**
 * Constructs a current weather conditions object representing a snapshot of weather conditions
 * for the current day.
 */
public class CurrentConditionsBuilder {

    private int humidity;
    private int temp;
    private String text;
    private WeatherIcon icon;
    private int low;
    private int high;
    private int windChill;
    private TemperatureUnits units;

    /**
     * Default constructor.
     */
    public CurrentConditionsBuilder() {
        // Defaults used for any value that is never set.
        this.humidity = 0;
        // Numeric fields default to 0, so a value that was never set cannot be told apart from a
        // real reading of 0.
        this.temp = 0;
        this.text = null;
        // icon starts as UNKNOWN, but setIcon(null) can replace it with null.
        this.icon = WeatherIcon.UNKNOWN;
        this.low = 0;
        this.high = 0;
        this.windChill = 0;
    }

    public CurrentConditionsBuilder setHumidity(String humidity) {
        try {
            // The string is parsed as a float and rounded half up, so "72.5" gives 73 and "-2.5"
            // gives -2. A null string throws NullPointerException here, which this catch does not
            // handle.
            this.humidity = Math.round(Float.valueOf(humidity));
        } catch (NumberFormatException e) {
            // Preserve previous value if new value couldn't be parsed.
            Log.w(CurrentConditionsBuilder.class.getSimpleName(), "Unable to parse int value for string [" + humidity + "]; aborting.");
        }
        return this;
    }

    public CurrentConditionsBuilder setTemp(String temp) {
        try {
            this.temp = Math.round(Float.valueOf(temp));
        } catch (NumberFormatException e) {
            // Preserve previous value if new value couldn't be parsed.
            Log.w(CurrentConditionsBuilder.class.getSimpleName(), "Unable to parse int value for string [" + temp + "]; aborting.");
        }
        return this;
    }

    public CurrentConditionsBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public CurrentConditionsBuilder setIcon(WeatherIcon icon) {
        this.icon = icon;
        return this;
    }

    public CurrentConditionsBuilder setLow(String lowTemp) {
        try {
            this.low = Math.round(Float.valueOf(lowTemp));
        } catch (NumberFormatException e) {
            // Preserve previous value if new value couldn't be parsed.
            Log.w(CurrentConditionsBuilder.class.getSimpleName(), "Unable to parse int value for string [" + lowTemp + "]; aborting.");
        }
        return this;
    }

    public CurrentConditionsBuilder setHigh(String highTemp) {
        try {
            this.high = Math.round(Float.valueOf(highTemp));
        } catch (NumberFormatException e) {
            // Preserve previous value if new value couldn't be parsed.
            Log.w(CurrentConditionsBuilder.class.getSimpleName(), "Unable to parse int value for string [" + highTemp + "]; aborting.");
        }
        return this;
    }

    public CurrentConditionsBuilder setWindChill(String windChill) {
        try {
            this.windChill = Math.round(Float.valueOf(windChill));
        } catch (NumberFormatException e) {
            // Preserve previous value if new value couldn't be parsed.
            Log.w(CurrentConditionsBuilder.class.getSimpleName(), "Unable to parse int value for string [" + windChill + "]; aborting.");
        }
        return this;
    }

    public CurrentConditionsBuilder setUnits(TemperatureUnits units) {
        this.units = units;
        return this;
    }

    /**
     * Returns the current state of the CurrentConditions as a JSONObject, or null if it could not
     * be built (for instance when no units were set).
     */
    public JSONObject toJson() {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("humidity", humidity);
            jsonData.put("temp", temp);
            jsonData.put("text", text);
            // The enum goes in as an object; JSONObject keeps it as it is and writes it out
            // through toString, e.g. "RAIN".
            jsonData.put("icon", icon);
            jsonData.put("low", low);
            jsonData.put("high", high);
            jsonData.put("wind_chill", windChill);
            // units has no default, so calling toJson without setUnits throws NullPointerException
            // and the result is null.
            jsonData.put("degreeUnits", units.toString());
        } catch (Exception e) {
            Log.w(CurrentConditionsBuilder.class.getSimpleName(), "Unable to build currentConditionData due to Exception; returning null.", e);
            jsonData = null;
        }
        return jsonData;
    }

    /**
     * Derives a WeatherIcon value from the passed iconCode String.
     *
     * @param iconCode The icon code to use.
     */
    public static WeatherIcon parseIcon(String iconCode) {
        return ForecastBuilder.parseIconCode(iconCode);
    }

    /**
     * Parses the proper TemperatureUnits value from the passed input String.
     */
    public static TemperatureUnits parseUnits(String unitsValue) {
        return WeatherManager.parseUnits(unitsValue);
    }
}
