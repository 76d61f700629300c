package com.ralvevan.facerrel.lib.weather.openweathermap.parse;

import android.util.Log;

import com.ralvevan.facerrel.lib.weather.AstronomyDataBuilder2;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Reads sunrise and sunset from the "sys" object of an OpenWeatherMap current-weather response.
 */
public class AstronomyParser {

    /**
     * Parses the given JSON data and returns a JSONObject containing all relevant astronomy data.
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
        JSONObject astronomyData = null;

        try {

            //Create the root object
            rootElement = new JSONObject(jsonData);

            final AstronomyDataBuilder2 astronomyDataBuilder = new AstronomyDataBuilder2();

            //Parse the sunrise and sunset values inside the "sys" object, if present
            JSONObject astronomy = null;
            if(rootElement.has("sys")) {
                astronomy = rootElement.getJSONObject("sys");

                if(astronomy != null) {

                    if (astronomy.has("sunrise")) {
                        // OpenWeatherMap gives these times as epoch seconds, so the unit is passed
                        // along for the builder to convert. For example, 1500000000 means
                        // 1500000000000 ms.
                        astronomyDataBuilder.setSunrise(astronomy.getLong("sunrise"), TimeUnit.SECONDS);
                    }
                    if (astronomy.has("sunset")) {
                        astronomyDataBuilder.setSunset(astronomy.getLong("sunset"), TimeUnit.SECONDS);
                    }
                }
            }

            //Obtain the parsed data
            astronomyData = astronomyDataBuilder.toJson();

        } catch (Exception e) {
            Log.w(AstronomyParser.class.getSimpleName(), "Encountered an Exception while attempting to parse OpenWeatherMap response data; aborting.", e);
        }

        return astronomyData;
    }

}
