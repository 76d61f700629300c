/*
 * Turns the text of a current-conditions response into one UI data object built by
 * CurrentConditionDataBuilder. Humidity and temperature come from the top-level "main" object, and
 * the condition text and icon come from the first element of the "weather" array. The high and low
 * temperatures and the degree unit are not in this response, so the caller sets them on the
 * instance first, and decode copies whatever is set into the builder. Because these fields live on
 * the instance, the setters must run before decode. Any parse or type failure is logged, and
 * decode then returns null instead of a partial object.
 */
package com.ralvevan.facerrel.lib.sync.local.provenance.weather.openweathermap.decoder;

import android.util.Log;

import com.ralvevan.facerrel.lib.sync.local.provenance.DataDecoder;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.CurrentConditionDataBuilder;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.ForecastDataBuilder;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.WeatherMan;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A {@code DataDecoder} operation for converting the String response from a call
 * to the OpenWeatherMap API's "current conditions" endpoint into a packaged
 * {@link org.json.JSONObject} representing data from the response.
 */
public class OpenWeatherCurrentConditionDecoder implements DataDecoder<String, JSONObject> {
    /**
     * TEXT and ATMOSPHERIC_DATA hold the same key but are looked up in different places: TEXT
     * inside an element of the weather array, ATMOSPHERIC_DATA at the top level of the response.
     */
    public static final String TEXT = "main";

    public static final String ICON = "icon";

    /**
     * Read with getString, so a numeric JSON value reaches the builder in its string form; for
     * example 21.5 becomes "21.5".
     */
    public static final String TEMPURATURE = "temp";

    public static final String HUMIDITY = "humidity";

    public static final String ATMOSPHERIC_DATA = "main";

    public static final String WEATHER_DATA = "weather";

    /**
     * Stays null until setHighTemperature is called; decode then leaves the builder's high
     * temperature unset.
     */
    private String highTemperature = null;

    private String lowTemperature = null;

    /**
     * Defaults to IMPERIAL; setDegreeUnit(null) makes decode skip setting any unit on the builder.
     */
    private WeatherMan.DegreeUnit degreeUnit = WeatherMan.DegreeUnit.IMPERIAL;

    public OpenWeatherCurrentConditionDecoder() {
    }

    public void setHighTemperature(String highTemperature) {
        this.highTemperature = highTemperature;
    }

    public void setLowTemperature(String lowTemperature) {
        this.lowTemperature = lowTemperature;
    }

    public void setDegreeUnit(WeatherMan.DegreeUnit degreeUnit) {
        this.degreeUnit = degreeUnit;
    }

    @Override
    public JSONObject decode(String encodedData) {
        // Assigned only by the final build call, so any exception thrown earlier leaves the method
        // returning null.
        JSONObject uiData = null;
        try {
            // Convert to JSONObject:
            JSONObject response = new JSONObject(encodedData);

            // Prepare JSON structures to parse:
            JSONObject mainData;
            JSONArray weatherArray;
            JSONObject weatherObject;

            // Initialize required components for producing the current conditions data:
            CurrentConditionDataBuilder currentConditionDataBuilder = new CurrentConditionDataBuilder();

            // 'main' block
            if (response.has(ATMOSPHERIC_DATA)) {
                // Initialize atmospheric data blob:
                mainData = response.getJSONObject(ATMOSPHERIC_DATA);

                if (mainData != null) {
                    if (mainData.has(HUMIDITY)) {
                        // org.json's getString turns a number into text, so a humidity of 81 is
                        // stored as "81".
                        currentConditionDataBuilder.setHumidity(mainData.getString(HUMIDITY));
                    }

                    if (mainData.has(TEMPURATURE)) {
                        currentConditionDataBuilder.setTemperature(mainData.getString(TEMPURATURE));
                    }
                }
            }

            // 'weather' block
            if (response.has(WEATHER_DATA)) {
                // Initialize weather data blob:
                weatherArray = response.getJSONArray(WEATHER_DATA);

                // An empty weather array sets no text and no icon, and the object is still built
                // from the other fields.
                if (weatherArray != null && weatherArray.length() > 0) {
                    // Only the first reported weather condition is used.
                    weatherObject = weatherArray.getJSONObject(0);

                    if (weatherObject != null) {
                        if (weatherObject.has(TEXT)) {
                            currentConditionDataBuilder.setText(weatherObject.getString(TEXT));
                        }

                        if (weatherObject.has(ICON)) {
                            // Convert the OpenWeatherMap icon code into its corresponding IconCode enum value.
                            ForecastDataBuilder.IconCode iconCode = CurrentConditionDataBuilder.iconCodeFromString(weatherObject.getString(ICON));
                            currentConditionDataBuilder.setIconCode(iconCode);
                        }
                    }
                }
            }

            // If high and low temperatures are available (from forecast), add them to builder:
            if (this.highTemperature != null) {
                // These values come from the setters and are not in the response; null means they
                // were never supplied.
                currentConditionDataBuilder.setHighTemperature(this.highTemperature);
            }
            if (this.lowTemperature != null) {
                currentConditionDataBuilder.setLowTemperature(this.lowTemperature);
            }

            // If the degree unit is available, add it to the builder:
            if(this.degreeUnit != null) {
                // Set after the response fields, so the unit comes only from the instance and
                // never from the response text.
                currentConditionDataBuilder.setDegreeUnit(this.degreeUnit);
            }

            // Build:
            uiData = currentConditionDataBuilder.build();
        } catch (Exception e) {
            Log.w(OpenWeatherMapAstronomyDecoder.class.getSimpleName(), "Encountered an Exception while attempting to parse OpenWeatherMap response data; aborting.", e);
        }

        return uiData;
    }

}
