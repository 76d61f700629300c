package com.ralvevan.facerrel.lib.sync.local.provenance.weather.openweathermap.decoder;

import android.util.Log;

import com.ralvevan.facerrel.lib.sync.local.provenance.DataDecoder;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.AstronomyDataBuilder;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * A {@code DataDecoder} operation for converting the String response from a call
 * to the OpenWeatherMap API's "current conditions" endpoint into a packaged
 * {@link org.json.JSONObject} representing astronomy data from the response.
 */
public class OpenWeatherMapAstronomyDecoder implements DataDecoder<String, JSONObject> {
    /**
     * Key of the object that holds both timestamps.
     */
    private static final String ASTRONOMY_DATA = "sys";
    private static final String SUNRISE = "sunrise";
    private static final String SUNSET = "sunset";

    @Override
    public JSONObject decode(String response) {
        JSONObject uiData = null;

        try {
            // Convert to JSONObject:
            JSONObject responseBlob = new JSONObject(response);

            // Prepare JSON structures to parse:
            JSONObject astronomyData = null;

            // Initialize required components for producing AstronomyDataBuilder:
            AstronomyDataBuilder astronomyDataBuilder = new AstronomyDataBuilder();

            // 'sys' block
            if (responseBlob.has(ASTRONOMY_DATA)) {
                // Initialize astronomy data blob:
                astronomyData = responseBlob.getJSONObject(ASTRONOMY_DATA);

                if (astronomyData != null) {
                    if (astronomyData.has(SUNRISE)) {
                        // getLong reads the timestamp, and TimeUnit.SECONDS tells the builder what
                        // unit that raw number is in.
                        astronomyDataBuilder.setSunrise(astronomyData.getLong(SUNRISE), TimeUnit.SECONDS);
                    }

                    // Sunset is checked separately, so a response with only one of the two times
                    // still sets that one.
                    if(astronomyData.has(SUNSET)) {
                        astronomyDataBuilder.setSunset(astronomyData.getLong(SUNSET), TimeUnit.SECONDS);
                    }
                }
            }

            // Build:
            uiData = astronomyDataBuilder.build();
        } catch (Exception e) {
            Log.w(OpenWeatherMapAstronomyDecoder.class.getSimpleName(), "Encountered an Exception while attempting to parse OpenWeatherMap response data; aborting.", e);
        }

        return uiData;
    }
}
