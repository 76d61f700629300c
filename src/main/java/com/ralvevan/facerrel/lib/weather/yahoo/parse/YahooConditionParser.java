package com.ralvevan.facerrel.lib.weather.yahoo.parse;

import android.util.Log;

import com.ralvevan.facerrel.lib.weather.CurrentConditionsBuilder;
import com.ralvevan.facerrel.lib.weather.TemperatureUnits;
import com.ralvevan.facerrel.lib.weather.WeatherIcon;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A YahooResponseParser implementation for parsing current conditions data, which extends YahooResponseParser<JSONObject>.
 *
 */
public class YahooConditionParser extends YahooResponseParser<JSONObject> {

    //The temperature units the response was requested in
    private TemperatureUnits units = TemperatureUnits.IMPERIAL;

    public void setUnits(final TemperatureUnits units) {
        this.units = units;
    }

    /**
     * Parses the given JSON data and returns a JSONObject containing all relevant current conditions data.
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
        JSONObject currentConditions = null;

        try {

            //Create the root object
            rootElement = new JSONObject(jsonData);

            final CurrentConditionsBuilder currentConditionsBuilder = new CurrentConditionsBuilder().setUnits(units);

            //Locate the condition object inside the channel's item, if any
            JSONObject currentConditionsObj = getCondition(rootElement);
            // Each section is optional. A missing object just leaves those fields unset.
            if(currentConditionsObj != null) {

                if(currentConditionsObj.has("temp")) {
                    currentConditionsBuilder.setTemp(currentConditionsObj.getString("temp"));
                }
                if(currentConditionsObj.has("text")) {
                    currentConditionsBuilder.setText(currentConditionsObj.getString("text"));
                }
            }

            JSONArray forecast = getForecast(rootElement);
            if(forecast !=null && forecast.length() > 0) {
                // The high, low and icon come from the first forecast entry, which is taken to be
                // today.
                JSONObject todaysForecast = forecast.getJSONObject(0);
                if(todaysForecast != null) {
                    //Take the low, high and icon from today's forecast
                    if (todaysForecast.has("low")) {
                        currentConditionsBuilder.setLow(todaysForecast.getString("low"));
                    }
                    if (todaysForecast.has("high")) {
                        currentConditionsBuilder.setHigh(todaysForecast.getString("high"));
                    }

                    if(todaysForecast.has("code")) {
                        // Integer.valueOf throws on a non-numeric code. The outer catch then makes
                        // the whole parse return null.
                        final WeatherIcon icon = YahooForecastParser.conditionForCode(Integer.valueOf(todaysForecast.getString("code")));
                        currentConditionsBuilder.setIcon(icon);
                    }
                }
            }

            JSONObject wind = getWind(rootElement);
            if(wind != null) {
                if(wind.has("chill")) {
                    currentConditionsBuilder.setWindChill(wind.getString("chill"));
                }
            }

            JSONObject atmosphere = getAtmosphere(rootElement);
            if(atmosphere != null) {
                if(atmosphere.has("humidity")) {
                    currentConditionsBuilder.setHumidity(atmosphere.getString("humidity"));
                }
            }

            //Obtain the parsed data
            currentConditions = currentConditionsBuilder.toJson();

        } catch (Exception e) {
            Log.w(YahooConditionParser.class.getSimpleName(), "Encountered an Exception while attempting to parse YahooWeather response data; aborting.", e);
        }

        return currentConditions;
    }

}
