package com.ralvevan.facerrel.lib.weather.openweathermap.parse;

import android.util.Log;

import com.ralvevan.facerrel.lib.weather.LocationBuilder;

import org.json.JSONObject;

/**
 * Reads only the place "name" from an OpenWeatherMap current-weather response.
 */
public class LocationParser {

    /**
     * Parses the given JSON data and returns a JSONObject containing all relevant location data.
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
        JSONObject location = null;

        // The raw input is logged at error level on every call, before any parsing.
        Log.e(LocationParser.class.getSimpleName(), "Location Parse Input: [" + jsonData + "]");

        try {

            //Create the root object
            rootElement = new JSONObject(jsonData);

            LocationBuilder locationBuilder = new LocationBuilder();

            if(rootElement.has("name")) {
                locationBuilder.setLocation(rootElement.getString("name"));
            }

            //Obtain the parsed data
            location = locationBuilder.addLocationTo(null);

        } catch (Exception e) {
            Log.w(LocationParser.class.getSimpleName(), "Encountered an Exception while attempting to parse OpenWeatherMap response data; aborting.", e);
        }

        return location;
    }

}
