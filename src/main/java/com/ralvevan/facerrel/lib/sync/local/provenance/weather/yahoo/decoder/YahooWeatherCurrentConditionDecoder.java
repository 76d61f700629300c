/*
 * Builds one current-conditions JSON object by merging several blocks of the same Yahoo Weather
 * response. Temperature and text come from the item's condition block; low, high and icon come
 * from the first forecast entry; the chill value comes from the wind block and humidity from the
 * atmosphere block. Each value is set on a CurrentConditionDataBuilder only when its key exists.
 * All lookups go through the inherited channel accessors, and any exception, such as a non-numeric
 * icon code, discards the whole result and returns null.
 */
package com.ralvevan.facerrel.lib.sync.local.provenance.weather.yahoo.decoder;

import android.util.Log;

import com.ralvevan.facerrel.lib.sync.local.provenance.weather.CurrentConditionDataBuilder;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.WeatherMan;

import org.json.JSONArray;
import org.json.JSONObject;

public class YahooWeatherCurrentConditionDecoder extends YahooWeatherDecoder<JSONObject> {

    public static final String TEMPERATURE = "temp";
    public static final String LOW_TEMP = "low";
    public static final String HIGH_TEMP = "high";
    public static final String HUMIDITY = "humidity";
    public static final String ICON_CODE = "code";
    public static final String TEXT = "text";

    public static final String WIND = "chill";

    /**
     * The unit is handed to the builder at the start of decode, so setDegreeUnit takes effect only
     * if it is called before decode; otherwise it stays IMPERIAL.
     */
    private WeatherMan.DegreeUnit degreeUnit = WeatherMan.DegreeUnit.IMPERIAL;

    public void setDegreeUnit(WeatherMan.DegreeUnit degreeUnit) {
        this.degreeUnit = degreeUnit;
    }

    @Override
    public JSONObject decode(String data) {
        JSONObject currentCondition = null;

        try {
            final JSONObject fullResponse = new JSONObject(data);

            final CurrentConditionDataBuilder builder = new CurrentConditionDataBuilder().setDegreeUnit(degreeUnit);

            //==========================================================
            // Parse current condition data as its own block
            //==========================================================
            JSONObject dataToParse = this.getCurrentConditionsData(fullResponse);

            // Now parse
            if (dataToParse != null) {

                if (dataToParse.has(TEMPERATURE)) {
                    builder.setTemperature(dataToParse.getString(TEMPERATURE));
                }

                if (dataToParse.has(TEXT)) {
                    builder.setText(dataToParse.getString(TEXT));
                }

            }

            //==========================================================
            // Parse forecast data for current day in this same block
            //==========================================================
            // Pull data from first description block in "forecast" array
            JSONArray forecast = this.getForecastData(fullResponse);

            if (forecast != null && forecast.length() > 0) {

                // Only index 0 is read here; the length check above keeps getJSONObject(0) from
                // throwing on an empty array.
                dataToParse = forecast.getJSONObject(0);

                // Now parse
                if (dataToParse != null) {

                    if (dataToParse.has(LOW_TEMP)) {
                        builder.setLowTemperature(dataToParse.getString(LOW_TEMP));
                    }

                    if (dataToParse.has(HIGH_TEMP)) {
                        builder.setHighTemperature(dataToParse.getString(HIGH_TEMP));
                    }

                    if (dataToParse.has(ICON_CODE)) {
                        // The code arrives as a string, so it is parsed to an int before mapping.
                        // For example "32" becomes CLEAR_SKY, while "n/a" throws
                        // NumberFormatException and the outer catch returns null for the whole
                        // object.
                        builder.setIconCode(YahooWeatherForecastDecoder.iconCodeFromInt(Integer.valueOf(dataToParse.getString(ICON_CODE))));
                    }

                }
            }

            //==========================================================
            // Parse wind data
            //==========================================================
            dataToParse = this.getWindData(fullResponse);
            // A missing wind or atmosphere block leaves that field unset rather than failing the
            // decode.
            if (dataToParse != null) {
                if (dataToParse.has(WIND)) {
                    builder.setWindChill(dataToParse.getString(WIND));
                }
            }

            //==========================================================
            // Parse humidity data
            //==========================================================
            dataToParse = this.getHumidityData(fullResponse);
            if (dataToParse != null) {
                if (dataToParse.has(HUMIDITY)) {
                    builder.setHumidity(dataToParse.getString(HUMIDITY));
                }
            }

            // build runs even when every block was missing, so valid JSON with none of the
            // expected structure still yields whatever the builder produces with no fields set,
            // not null.
            currentCondition = builder.build();
        } catch (Exception e) {
            Log.w(YahooWeatherCurrentConditionDecoder.class.getSimpleName(), "Encountered an Exception while attempting to parse YahooWeather response data; aborting.", e);
        }

        return currentCondition;
    }

}
