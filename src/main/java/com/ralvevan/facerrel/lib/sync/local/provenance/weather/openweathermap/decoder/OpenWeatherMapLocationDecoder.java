package com.ralvevan.facerrel.lib.sync.local.provenance.weather.openweathermap.decoder;

import android.util.Log;

import com.ralvevan.facerrel.lib.sync.local.provenance.DataDecoder;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.LocationDataBuilder;

import org.json.JSONObject;

/**
 * A {@code DataDecoder} operation for converting the String response from a call
 * to the OpenWeatherMap API's "current conditions" endpoint into a packaged
 * {@link org.json.JSONObject} representing location data from the response.
 */
public class OpenWeatherMapLocationDecoder implements DataDecoder<String, JSONObject> {
    public static final String LOCATION_NAME = "name";

    public OpenWeatherMapLocationDecoder() {
    }

    @Override
    public JSONObject decode(String encodedData) {
        JSONObject uiData = null;
        // Logs the whole raw input at error level, before parsing and even when the input is
        // invalid.
        Log.e(OpenWeatherMapLocationDecoder.class.getSimpleName(), "Location Parse Input: [" + encodedData + "]");

        try {
            // Convert to JSONObject:
            JSONObject response = new JSONObject(encodedData);

            // Initialize required components for producing LocationDataBuilder:
            LocationDataBuilder locationDataBuilder = new LocationDataBuilder();

            // 'name' block
            if(response.has(LOCATION_NAME)){
                // If the key is missing, nothing is set here and the object is still built.
                locationDataBuilder.setLocationName(response.getString(LOCATION_NAME));
            }

            // Build:
            uiData = locationDataBuilder.build(null);
        } catch (Exception e) {
            Log.w(OpenWeatherMapLocationDecoder.class.getSimpleName(), "Encountered an Exception while attempting to parse OpenWeatherMap response data; aborting.", e);
        }

        return uiData;
    }
}
