package com.ralvevan.facerrel.lib.sync.local.provenance.weather.openweathermap.requestor;

import android.util.Log;

import com.ralvevan.facerrel.lib.sync.local.provenance.weather.WeatherApiDataRequestor;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.WeatherMan;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.openweathermap.decoder.OpenWeatherCurrentConditionDecoder;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.openweathermap.decoder.OpenWeatherForecastDecoder;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.openweathermap.decoder.OpenWeatherMapAstronomyDecoder;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.openweathermap.decoder.OpenWeatherMapLocationDecoder;

import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This facility provides retrieval of supplemental data from OpenWeatherMap.
 * NOTE: If we pack too many tasks into this class (i.e. past simply exposing
 * this data through an interface to local components), consider refactoring
 * this as a local service and accepting requests using a Messenger.
 */
public class OpenWeatherMapDataRequestor extends WeatherApiDataRequestor<JSONObject> {
    /**
     * Sent as the APPID parameter at the end of both request URLs.
     */
    public static final String API_KEY = "YOUR_OPENWEATHERMAP_API_KEY";
    /**
     * Sent as cnt, asking the forecast endpoint for this many days.
     */
    private static final int FORECAST_COUNT = 8;

    /**
     * Relative paths appended straight after serverUrl with no separator, so serverUrl must end
     * with a slash.
     */
    public static final String URL_WEATHER_CURRENT =
            "data/2.5/weather?";

    public static final String URL_WEATHER_FORECAST =
            "data/2.5/forecast/daily?";

    public static final String PARAM_UNITS = "units";

    public static final String PARAM_LONGITUDE = "lon";

    public static final String PARAM_LATITUDE = "lat";

    public static final String PARAM_COUNT = "cnt";

    public static final String PARAM_APIKEY = "APPID";

    private final double latitude;

    private final double longitude;

    private final WeatherMan.DegreeUnit degreeUnit;

    private final String serverUrl;

    public OpenWeatherMapDataRequestor(String serverUrl, double latitude, double longitude, WeatherMan.DegreeUnit degreeUnit) {
        this.serverUrl = serverUrl;
        this.latitude = latitude;
        this.longitude = longitude;
        // Null falls back to IMPERIAL, so both URL builders can call toString on this field
        // without a null check.
        this.degreeUnit = degreeUnit == null ? WeatherMan.DegreeUnit.IMPERIAL : degreeUnit;
    }

    @Override
    protected URL getCurrentWeatherURL() {
        // Parameters are written in a fixed order, for example
        // "data/2.5/weather?lon=10.5&lat=45.0&units=imperial&APPID=" followed by the key; doubles
        // use Double.toString, so 45 is written as "45.0".
        StringBuilder currentURLBuilder = new StringBuilder(serverUrl).append(URL_WEATHER_CURRENT);
        currentURLBuilder.append(PARAM_LONGITUDE).append("=").append(this.longitude);
        currentURLBuilder.append("&").append(PARAM_LATITUDE).append("=").append(this.latitude);
        // Locale.ENGLISH keeps the enum name lower-cased the same way on every device; IMPERIAL
        // becomes "imperial" whatever the default locale is.
        currentURLBuilder.append("&").append(PARAM_UNITS).append("=").append(this.degreeUnit.toString().toLowerCase(Locale.ENGLISH));
        currentURLBuilder.append("&").append(PARAM_APIKEY).append("=").append(API_KEY);

        URL currentURL = null;
        try {
            // A malformed result is logged and the method returns null.
            currentURL = new URL(currentURLBuilder.toString());
        } catch (Exception e) {
            Log.w(OpenWeatherMapDataRequestor.class.getSimpleName(), "Unable to construct URL due to Exception; aborting.", e);
        }

        return currentURL;
    }

    @Override
    protected URL getForecastURL() {
        StringBuilder forecastURLBuilder = new StringBuilder(serverUrl).append(URL_WEATHER_FORECAST);
        forecastURLBuilder.append(PARAM_LONGITUDE).append("=").append(this.longitude);
        forecastURLBuilder.append("&").append(PARAM_LATITUDE).append("=").append(latitude);
        forecastURLBuilder.append("&").append(PARAM_UNITS).append("=").append(this.degreeUnit.toString().toLowerCase(Locale.ENGLISH));
        // Same parameters as the current URL, plus cnt=8 placed before APPID.
        forecastURLBuilder.append("&").append(PARAM_COUNT).append("=").append(FORECAST_COUNT);
        forecastURLBuilder.append("&").append(PARAM_APIKEY).append("=").append(API_KEY);

        URL forecastURL = null;
        try {
            forecastURL = new URL(forecastURLBuilder.toString());
        } catch (Exception e) {
            Log.w(OpenWeatherMapDataRequestor.class.getSimpleName(), "Unable to construct URL due to Exception; aborting.", e);
        }

        return forecastURL;
    }

    @Override
    protected JSONObject parseResponse(String currentWeatherResponse, String forecastWeatherResponse) {
        // Parsing components:
        JSONArray forecastWeatherJson;
        JSONObject astronomyJson;
        JSONObject currentWeatherJson;
        JSONObject locationJson;

        // Initialize and parse forecast JSON:
        OpenWeatherForecastDecoder openWeatherForecastDecoder = new OpenWeatherForecastDecoder();
        // Must run before the current-conditions decode, because its first entry supplies the high
        // and low below.
        forecastWeatherJson = openWeatherForecastDecoder.decode(forecastWeatherResponse);

        // Initialize and parse astronomy data:
        OpenWeatherMapAstronomyDecoder openWeatherMapAstronomyDecoder = new OpenWeatherMapAstronomyDecoder();
        // The current response string is parsed separately by three decoders; a failure in one
        // leaves the others unaffected.
        astronomyJson = openWeatherMapAstronomyDecoder.decode(currentWeatherResponse);

        // Initialize and parse current conditions:
        OpenWeatherCurrentConditionDecoder openWeatherCurrentConditionDecoder = new OpenWeatherCurrentConditionDecoder();

        // OpenWeatherMap has an inconsistency where min/max temperatures
        // are produced by /forecast/ but not by /weather/. We account
        // for this by extracting the min/max values from the daily forecast
        // (most current entry), and attaching them to the /weather/ data object.
        if (forecastWeatherJson != null && forecastWeatherJson.length() > 0) {
            try {
                // The first forecast entry is treated as today; its "high" and "low" keys are read
                // from the forecast builder's output, and a missing key leaves that decoder field
                // null.
                JSONObject currentForecastConditions = forecastWeatherJson.getJSONObject(0);
                if (currentForecastConditions != null) {
                    if (currentForecastConditions.has("high")) {
                        openWeatherCurrentConditionDecoder.setHighTemperature( currentForecastConditions.getString("high"));
                    }
                    if (currentForecastConditions.has("low")) {
                        openWeatherCurrentConditionDecoder.setLowTemperature(currentForecastConditions.getString("low"));
                    }
                }
            } catch (JSONException e) {
                // Only the high and low are skipped here; current conditions are still decoded
                // without them.
                Log.w(OpenWeatherMapDataRequestor.class.getSimpleName(), "Failed to extract min/max temperatures from forecast due to Exception; skipping.", e);
            }
        }

        // Initialize and parse current conditions:
        openWeatherCurrentConditionDecoder.setDegreeUnit(this.degreeUnit);
        // The degree unit was set just above because decode reads the decoder's fields at call
        // time.
        currentWeatherJson = openWeatherCurrentConditionDecoder.decode(currentWeatherResponse);

        // Initialize and parse location data:
        OpenWeatherMapLocationDecoder openWeatherMapLocationDecoder = new OpenWeatherMapLocationDecoder();
        locationJson = openWeatherMapLocationDecoder.decode(currentWeatherResponse);

        // The location decoder yields null when the current weather response cannot be parsed.
        if (locationJson == null) {
            // The conditions, forecast and astronomy results already decoded are thrown away in
            // this case.
            return null;
        }

        // Package all parsed JSON into a single JSONObject:
        JSONObject weatherData = locationJson;
        try {
            JSONObject packedWeatherData = weatherData;
            // org.json's put with a null value stores no key, so a decoder that returned null
            // leaves its key missing.
            packedWeatherData.put("current_conditions", currentWeatherJson);
            packedWeatherData.put("forecast", forecastWeatherJson);
            packedWeatherData.put("astronomy", astronomyJson);
        } catch (JSONException e) {
            Log.w(OpenWeatherMapDataRequestor.class.getSimpleName(), "Unable to construct weatherData due to JSONException; aborting.", e);
            // On failure the whole combined result is dropped, not just the entry that failed.
            weatherData = null;
        }

        return weatherData;
    }
}
