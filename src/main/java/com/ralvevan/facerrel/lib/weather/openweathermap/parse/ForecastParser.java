package com.ralvevan.facerrel.lib.weather.openweathermap.parse;

import android.util.Log;

import com.ralvevan.facerrel.lib.weather.ForecastBuilder;
import com.ralvevan.facerrel.lib.weather.WeatherIcon;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns an OpenWeatherMap daily-forecast response into a JSONArray, with one builder entry for
 * each element of "list", in the order received.
 */
public class ForecastParser {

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

            //Parse each entry of the "list" array, if present
            JSONArray forecastArray = null;
            if(rootElement.has("list")) {
                forecastArray = rootElement.getJSONArray("list");

                if(forecastArray != null && forecastArray.length() > 0) {

                    // Each day is added even when temp or weather is missing, so array positions
                    // still match the response's days. The missing values are passed as null.
                    for(int i=0; i<forecastArray.length(); i++) {
                        JSONObject day = forecastArray.getJSONObject(i);

                        // This logs the full raw JSON of every day at error level.
                        Log.e(ForecastParser.class.getSimpleName(), "Raw Forecast JSON: [" + day.toString() + "]");

                        //Extract the minimum and maximum temperatures
                        String minTemp = null;
                        String maxTemp = null;
                        if(day.has("temp")) {
                            JSONObject tempObj = day.getJSONObject("temp");

                            if (tempObj.has("max")) {
                                // The daily "max" becomes the high and "min" becomes the low. Note
                                // that addForecast takes the max first.
                                maxTemp = tempObj.getString("max");
                            }
                            if(tempObj.has("min")) {
                                minTemp = tempObj.getString("min");
                            }
                        }

                        //Extract the weather content
                        String text = null;
                        WeatherIcon conditions = null;
                        if(day.has("weather")) {
                            JSONArray conditionsArray = day.getJSONArray("weather");

                            // An empty "weather" array leaves text and icon null for that day
                            // instead of failing.
                            if(conditionsArray.length() > 0) {
                                JSONObject conditionsObj = conditionsArray.getJSONObject(0);

                                //If there is a text representation of this object, add it in
                                if(conditionsObj.has("main")) {
                                    text = conditionsObj.getString("main");
                                }

                                //Parse the found conditions code
                                if(conditionsObj.has("icon")) {
                                    // Icons go through ForecastBuilder.parseIconCode here, while
                                    // current conditions use CurrentConditionsBuilder.parseIcon.
                                    conditions = ForecastBuilder.parseIconCode(conditionsObj.getString("icon"));
                                }
                            }
                        }

                        //Add the parsed values to the current forecast builder
                        forecastBuilder.addForecast(maxTemp, minTemp, text, conditions);

                    }

                }
            }

            //Obtain the parsed data
            forecastList = forecastBuilder.toJson();

        } catch (Exception e) {
            // If one malformed day throws, the whole forecast is lost and null is returned.
            Log.w(AstronomyParser.class.getSimpleName(), "Encountered an Exception while attempting to parse OpenWeatherMap response data; aborting.", e);
        }

        return forecastList;
    }

}
