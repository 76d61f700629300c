/*
 * Builds the request URL for weather at a latitude and longitude from a YQL endpoint, and merges
 * the decoded reply into one JSON object. getCurrentWeatherURL builds a single query URL carrying
 * the coordinates and the unit code. getForecastURL returns null. parseResponse runs the forecast,
 * astronomy and current-condition decoders over the same current-weather reply and stores their
 * results under current_conditions, forecast and astronomy. The degree unit chosen at construction
 * drives both the URL's u parameter and the current-condition decoder.
 */
package com.ralvevan.facerrel.lib.sync.local.provenance.weather.yahoo.requestor;

import android.util.Log;

import com.ralvevan.facerrel.lib.sync.local.provenance.weather.WeatherApiDataRequestor;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.WeatherMan;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.yahoo.decoder.YahooWeatherAstronomyDecoder;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.yahoo.decoder.YahooWeatherCurrentConditionDecoder;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.yahoo.decoder.YahooWeatherForecastDecoder;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YahooWeatherDataRequestor extends WeatherApiDataRequestor<JSONObject> {

    // API Url constants
    public final static String URL_WEATHER_CURRENT = "v1/yql?q=select%20*%20from%20weather.forecast%20where%20woeid%20in%20(select%20place.woeid%20from%20flickr.places%20where%20";
    public final static String URL_WEATHER_CURRENT_SUFFIX = "&format=json&diagnostics=true&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys&callback=";
    public final static String SEPARATOR = "%20";
    public final static String QUOTE = "%22";
    public final static String EQUALS = "%3D";
    public final static String AND = "%20and%20";

    public static final String API_KEY = "YOUR_YAHOO_API_KEY";
    public static final String API_SECRET = "YOUR_YAHOO_API_SECRET";

    public static final String PARAM_API_KEY = "api_key";
    public static final String PARAM_LATITUDE = "lat";
    public static final String PARAM_LONGITUDE = "lon";
    public static final String PARAM_UNITS = "u";

    public final static String DEGREE_CODE_FARENHEIT = "f";
    public final static String DEGREE_CODE_CELSIUS = "c";

    private final double latitude;
    private final double longitude;
    private final WeatherMan.DegreeUnit degreeUnit;
    private final String serverUrl;

    public YahooWeatherDataRequestor(String serverUrl, double lat, double lon, WeatherMan.DegreeUnit unit) {
        super();
        this.serverUrl = serverUrl;

        this.latitude = lat;
        this.longitude = lon;
        // A null unit falls back to IMPERIAL, so the query then asks for f.
        this.degreeUnit = unit != null ? unit : WeatherMan.DegreeUnit.IMPERIAL;
    }

    /**
     * serverUrl is prepended as is, so it must end with a slash for the v1/yql path to join
     * correctly. With lat 40.5, lon -3.25 and METRIC, the tail reads
     * %20lat%3D40.5%20and%20lon%3D-3.25)%20and%20u%3D%22c%22 before the fixed suffix. Doubles are
     * appended with Double.toString, so values under 0.001 in magnitude appear in E notation, such
     * as 1.0E-4. A malformed result is logged and null is returned.
     */
    @Override
    protected URL getCurrentWeatherURL() {

        final StringBuilder urlBuilder = new StringBuilder();

        // Prepare URL parameters when specifying location
        urlBuilder.append(serverUrl).append(URL_WEATHER_CURRENT);
        urlBuilder.append(SEPARATOR).append(PARAM_LATITUDE).append(EQUALS).append(this.latitude);
        urlBuilder.append(AND).append(PARAM_LONGITUDE).append(EQUALS).append(this.longitude);
        urlBuilder.append(")");
        urlBuilder.append(AND).append(PARAM_UNITS).append(EQUALS).append(QUOTE).append(degreeUnitToUnitCode(this.degreeUnit)).append(QUOTE);
        urlBuilder.append(URL_WEATHER_CURRENT_SUFFIX);

        final String formattedUrl = urlBuilder.toString();

        URL url = null;
        try {
            url = new URL(formattedUrl);
        } catch (Exception e) {
            Log.w(YahooWeatherDataRequestor.class.getSimpleName(),
                    "Unable to construct URL due to Exception; aborting.", e);
        }

        return url;
    }

    @Override
    protected URL getForecastURL() {
        return null;
    }

    /**
     * Each decoder is a fresh instance because the base class caches the channel per instance, and
     * all three read currentWeatherResponse.
     */
    @Override
    protected JSONObject parseResponse(String currentWeatherResponse, String forecastResponse) {

        final YahooWeatherForecastDecoder forecastDecoder = new YahooWeatherForecastDecoder();
        final JSONArray forecastWeatherJson = forecastDecoder.decode(currentWeatherResponse);

        final YahooWeatherAstronomyDecoder astronomyDecoder = new YahooWeatherAstronomyDecoder();
        final JSONObject astronomyJson = astronomyDecoder.decode(currentWeatherResponse);

        final YahooWeatherCurrentConditionDecoder currentDecoder = new YahooWeatherCurrentConditionDecoder();
        currentDecoder.setDegreeUnit(this.degreeUnit);
        final JSONObject currentWeatherJson = currentDecoder.decode(currentWeatherResponse);

        // Setup our data bundle
        JSONObject weatherData = new JSONObject();

        // Combine the decoded parts into one object
        try {
            // org.json removes a key whose value is null, so a decoder that failed leaves its key
            // absent rather than present with a null value.
            weatherData.put("current_conditions", currentWeatherJson);
            weatherData.put("forecast", forecastWeatherJson);
            weatherData.put("astronomy", astronomyJson);
        } catch (JSONException jsonExc) {
            // Report an error and clear our result
            Log.w(YahooWeatherDataRequestor.class.getSimpleName(),
                    "Unable to construct weatherData due to JSONException; aborting.", jsonExc);
            // A put failure discards the whole bundle instead of returning a partial one.
            weatherData = null;
        }

        return weatherData;
    }

    // Convert a DegreeUnit value to a Metric or Imperial unit code used by the Weather API
    protected static String degreeUnitToUnitCode(WeatherMan.DegreeUnit unit) {
        // Only METRIC maps to c; IMPERIAL, null or any other unit gives f.
        return unit == WeatherMan.DegreeUnit.METRIC ? DEGREE_CODE_CELSIUS : DEGREE_CODE_FARENHEIT;
    }
}
