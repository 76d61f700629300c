/*
 * Fetches weather for a latitude and longitude through a single YQL query against the given server
 * and combines the JSON reply into one object. The fetcher base class asks currentConditionsUrl
 * for the address, and forecastUrl returns null because that one query already carries the
 * forecast, astronomy and current conditions. parseResponse runs three parsers over the same
 * response text and stores their results under fixed keys. The unit chosen at construction shapes
 * both the query and the condition parser.
 */
package com.ralvevan.facerrel.lib.core.services.datasource.weather.yahoo.source;

import android.util.Log;

import com.ralvevan.facerrel.lib.weather.TemperatureUnits;
import com.ralvevan.facerrel.lib.weather.WeatherFetcher;
import com.ralvevan.facerrel.lib.weather.yahoo.parse.YahooAstronomyParser;
import com.ralvevan.facerrel.lib.weather.yahoo.parse.YahooConditionParser;
import com.ralvevan.facerrel.lib.weather.yahoo.parse.YahooForecastParser;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherForecastSource extends WeatherFetcher {

    /* PRIVATE VARIABLES */
    private final TemperatureUnits units;
    private final double latitude;
    private final double longitude;
    private final String serverUrl;

    /* CONSTRUCTORS */

    public WeatherForecastSource(String serverUrl, double latitude, double longitude, TemperatureUnits units) {
        this.serverUrl = serverUrl;
        // Assign parameters
        this.latitude = latitude;
        this.longitude = longitude;
        // A null units argument falls back to IMPERIAL, so units is never null afterwards.
        this.units = units != null ? units : TemperatureUnits.IMPERIAL;
    }

    /* METHODS */

    @Override
    protected URL currentConditionsUrl() {

        // Build URL string
        StringBuilder sb = new StringBuilder();

        // serverUrl is joined without a separator, so it must already end with a slash for the
        // path to form correctly.
        sb.append(serverUrl).append("v1/yql?q=");

        sb.append("select%20*%20from%20weather.forecast%20where%20woeid%20in%20(select%20place.woeid%20from%20flickr.places%20where%20");

        // Coordinates are appended in Double's string form; for example, latitude 40.7 and
        // longitude -74.0 yield lat%3D40.7%20and%20lon%3D-74.0 inside the inner place lookup.
        sb.append("%20")
                .append("lat")
                .append("%3D")
                .append(latitude);

        sb.append("%20and%20")
                .append("lon")
                .append("%3D")
                .append(longitude);

        // Closes the nested place select before the unit filter is applied to the outer weather
        // query.
        sb.append(")");

        sb.append("%20and%20")
                .append("u")
                .append("%3D")
                .append("%22")
                .append(unitCode(units))
                .append("%22");

        sb.append("&format=json&diagnostics=true&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys&callback=");

        URL conditionsURL;

        try {

            //Construct the URL from the query string
            conditionsURL = new URL(sb.toString());

        } catch (Exception e) {
            // A malformed URL is logged and turned into null rather than thrown.
            Log.w(WeatherForecastSource.class.getSimpleName(), "Unable to construct URL due to Exception; aborting.", e);
            conditionsURL = null;
        }

        return conditionsURL;
    }

    @Override
    protected URL forecastUrl() {
        //The forecast is part of the query built in currentConditionsUrl(),
        //so no separate URL is needed.
        return null;
    }

    @Override
    protected Object parseResponse(String currentResponseJson, String forecastResponseJson) {
        return parseWeather(currentResponseJson, forecastResponseJson);
    }

    protected JSONObject parseWeather(String currentResponseJson, String forecastResponseJson) {

        //Declare each of the JSON data elements
        JSONArray forecast;
        JSONObject astronomy;
        JSONObject condition;

        JSONObject weatherDict;

        //Handle exceptions & Verify outcome
        try {
            //Initialize this element from the response from the API
            forecast = new YahooForecastParser().parse(currentResponseJson);
            astronomy = new YahooAstronomyParser().parse(currentResponseJson);
            YahooConditionParser conditionParser = new YahooConditionParser();
            conditionParser.setUnits(units);
            // Only the condition parser is given the units, so its values follow the unit
            // requested in the query.
            condition = conditionParser.parse(currentResponseJson);

            //Insert all the data elements into the container object
            weatherDict = new JSONObject();

            // Readers of the returned object must look up these three keys: current_conditions,
            // forecast and astronomy.
            weatherDict.put("current_conditions", condition);
            weatherDict.put("forecast", forecast);
            weatherDict.put("astronomy", astronomy);

        } catch (JSONException e) {
            // Any parse or put failure gives null for the whole result instead of a partial
            // object.
            Log.w(WeatherForecastSource.class.getSimpleName(), "Unable to construct weatherData due to JSONException; aborting.", e);
            weatherDict = null;
        }

        return weatherDict;
    }

    protected static String unitCode(TemperatureUnits units) {
        // Only METRIC maps to c; every other value, including IMPERIAL, maps to f.
        return (units == TemperatureUnits.METRIC ? "c" : "f");
    }
}
