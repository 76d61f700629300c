package com.ralvevan.facerrel.lib.sync.local.provenance.weather.openweathermap.decoder;

import android.util.Log;

import com.ralvevan.facerrel.lib.sync.local.provenance.DataDecoder;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.ForecastDataBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A {@code DataDecoder} operation for converting the String response from a call
 * to the OpenWeatherMap API's "forecast" endpoint into a packaged
 * {@link org.json.JSONArray} that contains a list of packed data objects, which
 * each contain one day's worth of data from the response.
 */
public class OpenWeatherForecastDecoder implements DataDecoder<String, JSONArray> {
    /**
     * TEXT and ICON are read from a weather element; TEMPERATURE_MIN and TEMPERATURE_MAX are read
     * from the nested temp object.
     */
    private static final String TEXT = "main";
    private static final String ICON = "icon";
    private static final String TEMPERATURE_DATA = "temp";
    private static final String TEMPERATURE_MIN = "min";
    private static final String TEMPERATURE_MAX = "max";

    private static final String WEATHER_DATA = "weather";

    private static final String FORECAST_LIST = "list";

    @Override
    public JSONArray decode(String encodedData) {
        JSONArray uiData = null;

        try {
            // Convert to JSONObject:
            JSONObject response = new JSONObject(encodedData);

            // Prepare JSON structures to parse:
            JSONArray forecastArray;
            JSONObject forecastObject;
            JSONObject temperatureObject;
            JSONArray weatherArray;
            JSONObject weatherObject;

            // Initialize required components for producing ForecastDataBuilder:
            ForecastDataBuilder forecastDataBuilder = new ForecastDataBuilder();

            if (response.has(FORECAST_LIST)) {
                // Initialize forecast array:
                forecastArray = response.getJSONArray(FORECAST_LIST);

                if (forecastArray != null && forecastArray.length() > 0) {
                    // Process as many forecast entries as we have:
                    for (int i = 0; i < forecastArray.length(); i++) {
                        // Initialize forecast object to parse:
                        forecastObject = forecastArray.getJSONObject(i);
                        // Logs the raw JSON of every entry at error level on each decode.
                        Log.e(OpenWeatherForecastDecoder.class.getSimpleName(), "Raw Forecast JSON: [" + forecastObject.toString() + "]");

                        // Initialize variables:
                        String lowTemperature = null;
                        String highTemperature = null;
                        ForecastDataBuilder.IconCode iconCode = null;
                        String text = null;

                        // 'temp' block
                        if (forecastObject.has(TEMPERATURE_DATA)) {
                            // Initialize temperature data blob:
                            temperatureObject = forecastObject.getJSONObject(TEMPERATURE_DATA);
                            // For a temp object {"min":12.3,"max":20.1}, high becomes "20.1" and
                            // low becomes "12.3"; a missing key gives null instead of throwing.
                            highTemperature = temperatureObject.has(TEMPERATURE_MAX) ? temperatureObject.getString(TEMPERATURE_MAX) : null;
                            lowTemperature = temperatureObject.has(TEMPERATURE_MIN) ? temperatureObject.getString(TEMPERATURE_MIN) : null;
                        }

                        // 'weather' block
                        if (forecastObject.has(WEATHER_DATA)) {
                            // Initialize weather data blob:
                            weatherArray = forecastObject.getJSONArray(WEATHER_DATA);

                            // Parse title value:
                            if (weatherArray.length() > 0) {
                                // Only the first weather condition of a day is used, and the rest
                                // are ignored.
                                weatherObject = weatherArray.getJSONObject(0);
                                text = weatherObject.has(TEXT) ? weatherObject.getString(TEXT) : null;

                                if (weatherObject.has(ICON)) {
                                    // Convert the OpenWeatherMap icon code into its corresponding IconCode enum value.
                                    iconCode = ForecastDataBuilder.iconCodeFromString(weatherObject.getString(ICON));
                                }
                            }
                        }

                        // Called for every entry, even when all four values are null, so the built
                        // array always has one element per list entry.
                        forecastDataBuilder.addForecast(highTemperature, lowTemperature, text, iconCode);
                    }
                }
            }

            // Build:
            uiData = forecastDataBuilder.build();
        } catch (Exception e) {
            Log.w(OpenWeatherMapAstronomyDecoder.class.getSimpleName(), "Encountered an Exception while attempting to parse OpenWeatherMap response data; aborting.", e);
        }

        // Null after any exception; if the response has no "list", this is whatever the builder
        // produces with no forecasts added.
        return uiData;
    }
}
