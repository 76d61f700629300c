package com.ralvevan.facerrel.lib.weather.openweathermap.request;

import android.util.Log;

import com.ralvevan.facerrel.lib.weather.TemperatureUnits;
import com.ralvevan.facerrel.lib.weather.WeatherFetcher;
import com.ralvevan.facerrel.lib.weather.openweathermap.parse.AstronomyParser;
import com.ralvevan.facerrel.lib.weather.openweathermap.parse.CurrentConditionsParser;
import com.ralvevan.facerrel.lib.weather.openweathermap.parse.ForecastParser;
import com.ralvevan.facerrel.lib.weather.openweathermap.parse.LocationParser;

import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches current weather and a daily forecast from OpenWeatherMap and merges them into one
 * weatherData JSON object.
 */
public class OpenWeatherMapRequest extends WeatherFetcher {

    /**
     * The latitude of the requested location.
     */
    private final double latitude;

    /**
     * The longitude of the requested location.
     */
    private final double longitude;

    /**
     * The temperature units requested for this operation.
     */
    private final TemperatureUnits units;

    /**
     * The weather server, ending in a slash.
     */
    private final String serverUrl;

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object parseResponse(String astronomy, String forecast) {
        // The first argument is the current-weather response. It provides the astronomy, current
        // conditions and location data.
        return buildWeatherData(astronomy, forecast);
    }

    public OpenWeatherMapRequest(String serverUrl, double latitude, double longitude, TemperatureUnits units) {
        this.serverUrl = serverUrl;
        this.latitude = latitude;
        this.longitude = longitude;

        //Handle a null temperature units by defaulting to Imperial units
        this.units = units == null ? TemperatureUnits.IMPERIAL : units;
    }

    @Override
    protected URL currentConditionsUrl() {
        StringBuilder urlBuilder = new StringBuilder(serverUrl).append("data/2.5/weather?");

        //Add in the location URL parameters
        urlBuilder.append("lon").append("=").append(longitude);
        urlBuilder.append("&").append("lat").append("=").append(latitude);

        //Add the requested units
        urlBuilder.append("&").append("units").append("=").append(units.toString().toLowerCase(Locale.ENGLISH));

        //Add the unique API key
        urlBuilder.append("&").append("APPID").append("=").append("YOUR_OPENWEATHERMAP_APP_ID");

        //Construct and return the URL
        URL result = null;
        try {
            result = new URL(urlBuilder.toString());
        } catch(Exception e) {
            // A URL that cannot be built is returned as null, and the caller has to handle that.
            Log.w(OpenWeatherMapRequest.class.getSimpleName(), "Unable to construct URL due to Exception; aborting.", e);
        }
        return result;
    }

    @Override
    protected URL forecastUrl() {
        StringBuilder urlBuilder = new StringBuilder(serverUrl).append("data/2.5/forecast/daily?");

        //Add in the location URL parameters
        urlBuilder.append("lon").append("=").append(longitude);
        urlBuilder.append("&").append("lat").append("=").append(latitude);

        //Add the requested units
        urlBuilder.append("&").append("units").append("=").append(units.toString().toLowerCase(Locale.ENGLISH));

        //Add the forecast entry count
        urlBuilder.append("&").append("cnt").append("=").append(8);

        //Add the unique API key
        urlBuilder.append("&").append("APPID").append("=").append("YOUR_OPENWEATHERMAP_APP_ID");

        //Construct and return the URL
        URL result = null;
        try {
            result = new URL(urlBuilder.toString());
        } catch(Exception e) {
            Log.w(OpenWeatherMapRequest.class.getSimpleName(), "Unable to construct URL due to Exception; aborting.", e);
        }
        return result;
    }


    /**
     * Accepts the given <code>astronomyData</code> and <code>forecastData</code> and returns any
     * discovered <code>weatherData</code>, holding the location along with the current conditions,
     * forecast and astronomy data.
     *
     * @param astronomyData
     *  The raw JSON current weather data, which also holds the astronomy and location data.
     * @param forecastData
     *  The raw JSON forecast data.
     * @return
     *  The formatted weatherData, or null on failure.
     */
    protected JSONObject buildWeatherData(String astronomyData, String forecastData) {
        //Create the parsers
        final ForecastParser forecastParser = new ForecastParser();
        final AstronomyParser astronomyParser = new AstronomyParser();
        final CurrentConditionsParser currentConditionsParser = new CurrentConditionsParser();

        //Run the forecast parser
        final JSONArray forecastObject = forecastParser.parse(forecastData);

        //Run the astronomy parser
        final JSONObject astronomyObject = astronomyParser.parse(astronomyData);

        if(forecastObject != null && forecastObject.length() > 0) {

            //Extract the minimum and maximum temperatures from the first forecast day
            try {
                final JSONObject forecastJson = forecastObject.getJSONObject(0);

                //Store these values in the current conditions object
                if(forecastJson != null) {

                    //Extract and set the high temperature
                    if (forecastJson.has("high")) {
                        // This reads the keys "high" and "low" from the builder's output, not
                        // OpenWeatherMap's "max" and "min", so the two must stay in sync with
                        // ForecastBuilder.
                        currentConditionsParser.setHigh(forecastJson.getString("high"));
                    }

                    //Extract and set the low temperature
                    if (forecastJson.has("low")) {
                        currentConditionsParser.setLow(forecastJson.getString("low"));
                    }
                }

            } catch(JSONException je) {
                // If the high or low cannot be read, the current conditions are still built, just
                // without them.
                Log.w(OpenWeatherMapRequest.class.getSimpleName(), "Failed to extract min/max temperatures from forecast due to Exception; skipping.", je);
            }
        }

        //Set the temperature units to use
        currentConditionsParser.setUnits(units);

        //Run the current conditions parser
        final JSONObject currentConditionsObject = currentConditionsParser.parse(astronomyData);

        //Run the location parser
        final LocationParser locationParser = new LocationParser();
        // Three parsers read the same current-weather string, so each of them parses the JSON
        // separately.
        JSONObject locationObject = locationParser.parse(astronomyData);

        //Construct the final weatherData object
        JSONObject weatherData = null;
        if(locationObject == null) {
            Log.w(OpenWeatherMapRequest.class.getSimpleName(), "Unable to construct weatherData without location data; aborting.");
            return null;
        }
        try {
            // The location object becomes the root. It is known to be non-null here.
            weatherData = locationObject;
            // A null section from a failed parser is passed to put, and org.json treats a null
            // value as removing the key, so that section is simply left out.
            weatherData.put("current_conditions", currentConditionsObject);
            weatherData.put("forecast", forecastObject);
            weatherData.put("astronomy", astronomyObject);
        } catch(JSONException je) {
            Log.w(OpenWeatherMapRequest.class.getSimpleName(), "Unable to construct weatherData due to JSONException; aborting.", je);
            weatherData = null;
        }

        //Return the weatherData
        return weatherData;
    }

}
