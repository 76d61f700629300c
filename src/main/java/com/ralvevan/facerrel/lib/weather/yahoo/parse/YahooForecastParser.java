package com.ralvevan.facerrel.lib.weather.yahoo.parse;

import android.util.Log;

import com.ralvevan.facerrel.lib.weather.ForecastBuilder;
import com.ralvevan.facerrel.lib.weather.WeatherIcon;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A YahooResponseParser implementation for parsing forecast data, which extends YahooResponseParser<JSONArray>.
 *
 */
public class YahooForecastParser extends YahooResponseParser<JSONArray> {

    /**
     * Parses the given JSON data and returns a JSONArray containing all relevant forecast data.
     * On any error, the method returns null.
     *
     * @param jsonData
     *      The input JSON data.
     *
     * @return
     *      The parsed result, or null on failure.
     */
    public JSONArray parse(final String jsonData) {

        JSONObject rootElement = null;
        JSONArray forecastList = null;

        try {

            //Create the root object
            rootElement = new JSONObject(jsonData);

            final ForecastBuilder forecastBuilder = new ForecastBuilder();

            //Locate the forecast array inside the channel's item, if any
            JSONArray forecastArray = getForecast(rootElement);

            if(forecastArray != null && forecastArray.length() > 0) {

                for(int i=0; i<forecastArray.length(); i++) {
                    JSONObject day = forecastArray.getJSONObject(i);

                    // A missing field becomes null instead of skipping the day, so positions match
                    // the response's days.
                    final String high = day.has("high") ? day.getString("high") : null;
                    final String low = day.has("low") ? day.getString("low") : null;
                    // date is read but never passed to addForecast.
                    final String date = day.has("day") ? day.getString("day") : null;
                    final String text = day.has("text") ? day.getString("text") : null;

                    final WeatherIcon icon = day.has("code") ?
                            conditionForCode(Integer.valueOf(day.getString("code"))) : null;

                    //Add the parsed values to the current forecast builder
                    forecastBuilder.addForecast(high, low, text, icon);

                }

            }

            //Obtain the parsed data
            forecastList = forecastBuilder.toJson();

        } catch (Exception e) {
            Log.w(YahooForecastParser.class.getSimpleName(), "Encountered an Exception while attempting to parse YahooWeather response data; aborting.", e);
        }

        return forecastList;
    }


    /**
     * Returns one of the provided {@link WeatherIcon} values corresponding to the
     * given <code>code</code> value, as specified by the YahooWeather API.
     *
     * @param code
     *      The code value.
     *
     * @see WeatherIcon
     *
     * @return
     *  The decoded icon value, or {@link WeatherIcon#UNKNOWN}
     *  if none was found corresponding to the given <code>code</code> value.
     */
    public static WeatherIcon conditionForCode(int code) {
        // This maps Yahoo numeric condition codes to icons. Any code not listed, including 3200
        // and negative values, falls to UNKNOWN.
        switch (code) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 17:
            case 35:
            case 37:
            case 38:
            case 39:
            case 45:
            case 47:
                return WeatherIcon.THUNDERSTORM;
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 13:
            case 14:
            case 15:
            case 16:
            case 18:
            case 41:
            case 42:
            case 43:
            case 46:
                return WeatherIcon.SNOW;
            case 9:
            case 11:
            case 12:
            case 40:
                return WeatherIcon.RAIN;
            case 19:
            case 20:
            case 21:
            case 22:
                return WeatherIcon.MIST;
            case 23:
            case 24:
            case 25:
            case 31:
            case 32:
            case 33:
            case 34:
                return WeatherIcon.CLEAR_SKY;
            case 26:
            case 27:
            case 28:
            case 44:
                return WeatherIcon.SCATTERED_CLOUDS;
            case 29:
            case 30:
                return WeatherIcon.FEW_CLOUDS;
            default:
                return WeatherIcon.UNKNOWN;
        }
    }

}
