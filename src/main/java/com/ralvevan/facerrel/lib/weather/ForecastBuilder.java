/*
 * Collects daily forecast entries, each a JSONObject of low, high, text and icon, in a list and
 * emits them in insertion order as a JSONArray, letting callers chain addForecast calls before
 * toJson. Its static helpers translate between the weather API's numeric icon codes and
 * WeatherIcon; CurrentConditionsBuilder.parseIcon delegates to parseIconCode.
 */
package com.ralvevan.facerrel.lib.weather;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForecastBuilder {

    /**
     * Entries in the order they were added; never null, and only addForecast appends to it.
     */
    private ArrayList<JSONObject> forecasts;

    public ForecastBuilder() {
        forecasts = new ArrayList<JSONObject>();
    }

    public ForecastBuilder addForecast(String highTemp, String lowTemp, String text, WeatherIcon icon) {
        int high = 0;
        int low = 0;
        // Temperatures are parsed as floats and rounded, so "21.5" becomes 22 and "-3.4" becomes
        // -3; a value that fails to parse leaves 0.
        try {
            high = Math.round(Float.valueOf(highTemp));
        } catch (NumberFormatException e) {
            // Fall back to 0 if the value couldn't be parsed.
            Log.w(ForecastBuilder.class.getSimpleName(), "Unable to parse int value for string [" + highTemp + "]; aborting.");
        }
        try {
            low = Math.round(Float.valueOf(lowTemp));
        } catch (NumberFormatException e) {
            // Fall back to 0 if the value couldn't be parsed.
            Log.w(ForecastBuilder.class.getSimpleName(), "Unable to parse int value for string [" + lowTemp + "]; aborting.");
        }
        JSONObject forecast = new JSONObject();
        try {
            forecast.put("low", low);
            forecast.put("high", high);
            forecast.put("text", text);
            forecast.put("icon", icon);
        } catch (Exception e) {
            Log.w(ForecastBuilder.class.getSimpleName(), "Unable to add forecast to the forecasts list due to Exception; aborting.", e);
            // On failure the entry is not added and null is returned instead of this.
            return null;
        }
        forecasts.add(forecast);
        return this;
    }

    public JSONArray toJson() {
        JSONArray jsonForecast = new JSONArray();
        try {
            // An empty list yields an empty array rather than null.
            if (forecasts.size() > 0) {
                for (JSONObject forecast : forecasts) {
                    jsonForecast.put(forecast);
                }
            }
        } catch (Exception e) {
            Log.w(CurrentConditionsBuilder.class.getSimpleName(), "Unable to build forecastData due to Exception; returning null.", e);
            jsonForecast = null;
        }
        return jsonForecast;
    }

    public static WeatherIcon parseIconCode(String iconCode) {
        WeatherIcon mapped = WeatherIcon.UNKNOWN;
        // A null code skips parsing and yields UNKNOWN.
        if (iconCode != null) {
            // Slight transform on iconCode to try and remove trailing d/n
            iconCode = iconCode.replace("d", "");
            iconCode = iconCode.replace("n", "");
            try {
                final int iconNumber = Integer.valueOf(iconCode);
                // Any text still not a plain integer, such as "x1", leaves UNKNOWN.
                mapped = iconForCode(iconNumber);
            } catch (NumberFormatException e) {
                // Ignore; just use the unknown default.
            }
        }
        return mapped;
    }

    /***
     * Returns a constant value corresponding to the API-specific code of a weather icon.
     */
    public static WeatherIcon iconForCode(int code) {
        // Only the nine listed codes have icons; others such as 5 fall to UNKNOWN.
        switch (code) {
            case 1:
                return WeatherIcon.CLEAR_SKY;
            case 2:
                return WeatherIcon.FEW_CLOUDS;
            case 3:
                return WeatherIcon.SCATTERED_CLOUDS;
            case 4:
                return WeatherIcon.BROKEN_CLOUDS;
            case 9:
                return WeatherIcon.SHOWER_RAIN;
            case 10:
                return WeatherIcon.RAIN;
            case 11:
                return WeatherIcon.THUNDERSTORM;
            case 13:
                return WeatherIcon.SNOW;
            case 50:
                return WeatherIcon.MIST;
            default:
                return WeatherIcon.UNKNOWN;
        }
    }

    /***
     * Returns the API-specific code corresponding to a WeatherIcon type, or -1 if there is none.
     */
    public static int codeForIcon(WeatherIcon icon) {
        // The inverse of iconForCode: for the nine mapped icons, codeForIcon then iconForCode
        // returns the same icon, while UNKNOWN and null give -1.
        if (icon != null) {
            switch (icon) {
                case CLEAR_SKY:
                    return 1;
                case FEW_CLOUDS:
                    return 2;
                case SCATTERED_CLOUDS:
                    return 3;
                case BROKEN_CLOUDS:
                    return 4;
                case SHOWER_RAIN:
                    return 9;
                case RAIN:
                    return 10;
                case THUNDERSTORM:
                    return 11;
                case SNOW:
                    return 13;
                case MIST:
                    return 50;
            }
        }
        return -1;
    }
}
