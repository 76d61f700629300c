/*
 * Decodes every entry of a Yahoo Weather forecast array into a JSON array built by
 * ForecastDataBuilder, and maps the service's numeric condition codes to the app's icon
 * categories. decode uses the inherited forecast lookup and reads high, low, text and icon code
 * from each entry. A missing key is tolerated as null, and one forecast is added per entry in
 * array order. Any exception, including a non-numeric code or a non-object entry, abandons the
 * whole array and returns null.
 */
package com.ralvevan.facerrel.lib.sync.local.provenance.weather.yahoo.decoder;

import android.util.Log;

import com.ralvevan.facerrel.lib.sync.local.provenance.weather.ForecastDataBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

public class YahooWeatherForecastDecoder extends YahooWeatherDecoder<JSONArray> {

    public static final String DAY = "day";
    public static final String LOW_TEMP = "low";
    public static final String HIGH_TEMP = "high";
    public static final String ICON_CODE = "code";
    public static final String TEXT = "text";

    @Override
    public JSONArray decode(String data) {
        JSONArray forecastData = null;

        try {
            final JSONObject fullResponse = new JSONObject(data);

            final ForecastDataBuilder builder = new ForecastDataBuilder();
            final JSONArray forecast = this.getForecastData(fullResponse);

            // Now parse
            if (forecast != null && forecast.length() > 0) {

                // Entries are added in source order; index 0 is the same entry that
                // YahooWeatherCurrentConditionDecoder reads for today's high, low and icon.
                for(int i = 0; i < forecast.length(); i++) {
                    final JSONObject dataToParse = forecast.getJSONObject(i);

                        String highTemp = null;
                        if (dataToParse.has(HIGH_TEMP)) {
                            highTemp = dataToParse.getString(HIGH_TEMP);
                        }

                        String lowTemp = null;
                        if (dataToParse.has(LOW_TEMP)) {
                            lowTemp = dataToParse.getString(LOW_TEMP);
                        }

                        String day = null;
                        if (dataToParse.has(DAY)) {
                            day = dataToParse.getString(DAY);
                        }

                        String text = null;
                        if(dataToParse.has(TEXT)) {
                            text = dataToParse.getString(TEXT);
                        }

                        // Stays null when the entry has no code, so addForecast can receive a null
                        // icon as well as null temperatures or text.
                        ForecastDataBuilder.IconCode iconCode = null;
                        if (dataToParse.has(ICON_CODE)) {
                            iconCode = iconCodeFromInt(Integer.valueOf(dataToParse.getString(ICON_CODE)));
                        }

                    builder.addForecast(highTemp, lowTemp, text, iconCode);

                }
            }

            // When the forecast is missing or empty the loop is skipped but build still runs,
            // returning whatever the builder gives with nothing added rather than null.
            forecastData = builder.build();
        } catch (Exception e) {
            Log.w(YahooWeatherForecastDecoder.class.getSimpleName(), "Encountered an Exception while attempting to parse YahooWeather response data; aborting.", e);
        }

        return forecastData;
    }

    /**
     * Static, and also called by the current-conditions decoder. Codes are grouped by fallthrough:
     * for example 44 gives SCATTERED_CLOUDS and 12 gives RAIN. 36, any code above 47 and any
     * negative code fall to UNKNOWN.
     */
    public static ForecastDataBuilder.IconCode iconCodeFromInt(int weatherCode) {

        switch (weatherCode) {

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
                return ForecastDataBuilder.IconCode.THUNDERSTORM;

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
                return ForecastDataBuilder.IconCode.SNOW;

            case 9:
            case 11:
            case 12:
            case 40:
                return ForecastDataBuilder.IconCode.RAIN;

            case 19:
            case 20:
            case 21:
            case 22:
                return ForecastDataBuilder.IconCode.MIST;

            case 23:
            case 24:
            case 25:
            case 31:
            case 32:
            case 33:
            case 34:
                return ForecastDataBuilder.IconCode.CLEAR_SKY;

            case 26:
            case 27:
            case 28:
            case 44:
                return ForecastDataBuilder.IconCode.SCATTERED_CLOUDS;

            case 29:
            case 30:
                return ForecastDataBuilder.IconCode.FEW_CLOUDS;

            case 36:
            default:
                return ForecastDataBuilder.IconCode.UNKNOWN;
        }
    }
}
