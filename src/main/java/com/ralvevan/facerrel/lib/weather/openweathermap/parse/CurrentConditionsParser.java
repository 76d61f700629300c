package com.ralvevan.facerrel.lib.weather.openweathermap.parse;

import android.util.Log;

import com.ralvevan.facerrel.lib.weather.CurrentConditionsBuilder;
import com.ralvevan.facerrel.lib.weather.TemperatureUnits;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds one current-conditions JSON object from an OpenWeatherMap current-weather response. The
 * high, low and units are not read from that response, so they must be set before parse() is
 * called.
 */
public class CurrentConditionsParser {

    //The high temperature to report with the current conditions
    private String high = null;

    //The low temperature to report with the current conditions
    private String low = null;

    //The desired temperature units
    private TemperatureUnits units = TemperatureUnits.IMPERIAL;

    public void setHigh(final String high) {
        this.high = high;
    }

    public void setLow(final String low) {
        this.low = low;
    }

    public void setUnits(final TemperatureUnits units) {
        this.units = units;
    }

    /**
     * Parses the given JSON data and returns a JSONObject containing all relevant current conditions data.
     * On any error, the method returns null.
     *
     * @param jsonData
     *      The input JSON data.
     *
     * @return
     *      The parsed result, or null on failure.
     */
    public JSONObject parse(final String jsonData) {

        JSONObject rootElement = null;
        JSONObject currentConditions = null;

        try {

            //Create the root object
            rootElement = new JSONObject(jsonData);

            // A fresh builder is made on each call, so nothing carries over from one parse to the
            // next.
            final CurrentConditionsBuilder currentConditionsBuilder = new CurrentConditionsBuilder();

            //Parse the values inside the "main" object, if present
            JSONObject mainObject = null;
            if(rootElement.has("main")) {
                mainObject = rootElement.getJSONObject("main");

                // getJSONObject throws rather than returning null when "main" is not an object,
                // and that exception ends the parse with a null result.
                if(mainObject != null) {

                    if (mainObject.has("humidity")) {
                        // getString turns numeric JSON values into their text form, so a humidity
                        // of 81 is stored as the string "81".
                        currentConditionsBuilder.setHumidity(mainObject.getString("humidity"));
                    }
                    if (mainObject.has("temp")) {
                        currentConditionsBuilder.setTemp(mainObject.getString("temp"));
                    }
                }
            }


            //Parse the first entry of the "weather" array, if present
            JSONObject weatherObject = null;
            if(rootElement.has("weather")) {
                JSONArray weatherArray = rootElement.getJSONArray("weather");

                // An empty "weather" array is skipped, and the result then has no text or icon.
                if(weatherArray != null && weatherArray.length() > 0) {
                    // Only the first condition is used, and any further entries in the array are
                    // ignored.
                    weatherObject = weatherArray.getJSONObject(0);
                }

                if(weatherObject != null) {

                    if (weatherObject.has("main")) {
                        currentConditionsBuilder.setText(weatherObject.getString("main"));
                    }
                    if (weatherObject.has("icon")) {
                        currentConditionsBuilder.setIcon(CurrentConditionsBuilder.parseIcon(weatherObject.getString("icon")));
                    }
                }
            }

            // The high and low come from outside the response. OpenWeatherMapRequest copies them
            // from the first forecast day before this runs.
            if(high != null) {
                currentConditionsBuilder.setHigh(high);
            }

            if(low != null) {
                currentConditionsBuilder.setLow(low);
            }

            // setUnits(null) leaves this null, and then the builder keeps whatever default it has.
            if(units != null) {
                currentConditionsBuilder.setUnits(units);
            }

            //Obtain the parsed data
            currentConditions = currentConditionsBuilder.toJson();

        } catch (Exception e) {
            // Any failure, including bad JSON or a wrong value type, drops the whole result and
            // returns null, never a partial object.
            Log.w(AstronomyParser.class.getSimpleName(), "Encountered an Exception while attempting to parse OpenWeatherMap response data; aborting.", e);
        }

        return currentConditions;
    }

}
