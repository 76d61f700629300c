package com.ralvevan.facerrel.lib.sync.local.provenance.weather;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForecastDataBuilder {

    //Constants:
    public static final String TEXT = "text";
    public static final String ICON_CODE = "icon";
    public static final String LOW_TEMP = "low";
    public static final String HIGH_TEMP = "high";

    /** Weather condition icons. **/
    public static enum IconCode {
        CLEAR_SKY, FEW_CLOUDS, SCATTERED_CLOUDS, BROKEN_CLOUDS, SHOWER_RAIN, RAIN, THUNDERSTORM, SNOW, MIST, UNKNOWN
    }

    //Fields:
    private ArrayList<JSONObject> forecasts;

    /**
     * Default constructor.
     */
    public ForecastDataBuilder() {
        forecasts = new ArrayList<JSONObject>();
    }

    /**
     * Add an individual forecast to the ForecastDataBuilder, and return the Builder back to the caller.
     */
    public ForecastDataBuilder addForecast(String tempHigh, String tempLow, String text, IconCode iconCode) {
        //Attempt to parse the temperature values into ints:
        int highTemp = 0;
        try {
            // A value that fails to parse is left at 0, which looks the same as a real reading of
            // 0.
            highTemp = Math.round(Float.valueOf(tempHigh));
        } catch(NumberFormatException | NullPointerException e) {
            Log.w(ForecastDataBuilder.class.getSimpleName(), "Unable to parse int value for string [" + tempHigh + "]; aborting.");
        }
        int lowTemp = 0;
        try {
            lowTemp = Math.round(Float.valueOf(tempLow));
        } catch(NumberFormatException | NullPointerException e) {
            Log.w(ForecastDataBuilder.class.getSimpleName(), "Unable to parse int value for string [" + tempLow + "]; aborting.");
        }

        //Construct a JSON object from the provided parameters, and add it to the list of forecasts:
        JSONObject forecast = new JSONObject();
        try {
            forecast.put(LOW_TEMP, lowTemp);
            forecast.put(HIGH_TEMP, highTemp);
            forecast.put(TEXT, text);
            forecast.put(ICON_CODE, iconCode);
        } catch (Exception e) {
            Log.w(ForecastDataBuilder.class.getSimpleName(), "Unable to add forecast to the forecasts list due to Exception; aborting.", e);
            // Returns null rather than this, so chained calls after a failed put throw
            // NullPointerException.
            return null;
        }
        forecasts.add(forecast);

        return this;
    }

    /**
     * Creates a JSONArray of forecasts from all previous calls to {@link #addForecast(String, String, String, IconCode)};
     * if no forecasts are present, the builder will instead return an empty, newly-initiated
     * JSONArray object.
     *
     * @return The forecasts represented as a JSONArray object.
     */
    public JSONArray build() {
        JSONArray forecastData = new JSONArray();
        try {

            //Add forecasts if present:
            if(forecasts.size() > 0) {
                for (JSONObject forecast : forecasts) {
                    forecastData.put(forecast);
                }
            }

        } catch (Exception e) {
            // Logs under CurrentConditionDataBuilder's tag, not this class's.
            Log.w(CurrentConditionDataBuilder.class.getSimpleName(), "Unable to build forecastData due to Exception; returning null.", e);
            forecastData = null;
        }
        return forecastData;
    }

    /**
     * @return the {@link IconCode} corresponding to {@param iconString}, or {@link IconCode#UNKNOWN}
     *         in the failure case.
     */
    public static IconCode iconCodeFromString(String iconString) {
        IconCode code;
        if(iconString == null) {
            code = IconCode.UNKNOWN;
        } else {
            // Removes every 'd' and 'n', so "10d" and "10n" both become 10; day and night icons
            // map to the same code.
            String strippedCode = iconString.replace("d", "").replace("n", "");
            try {
                // Codes not listed in iconCodeFromInt, such as 5, map to UNKNOWN rather than
                // throwing.
                int codeInt = Integer.valueOf(strippedCode);
                code = iconCodeFromInt(codeInt);
            } catch(NumberFormatException e) {
                code = IconCode.UNKNOWN;
            }
        }
        return code;
    }

    /**
     * @return the {@link IconCode} corresponding to the integer {@param code}, or
     *         {@link com.ralvevan.facerrel.lib.sync.local.provenance.weather.ForecastDataBuilder.IconCode#UNKNOWN}
     *         if the code is not recognized.
     */
    public static IconCode iconCodeFromInt(int code) {
        IconCode iconCode;
        // Keep this table and iconCodeToInt in step; the gaps in 5 to 8 and 12 have no enum value.
        switch(code) {
            case 1: iconCode = IconCode.CLEAR_SKY;
                break;
            case 2: iconCode = IconCode.FEW_CLOUDS;
                break;
            case 3: iconCode = IconCode.SCATTERED_CLOUDS;
                break;
            case 4: iconCode = IconCode.BROKEN_CLOUDS;
                break;
            case 9: iconCode = IconCode.SHOWER_RAIN;
                break;
            case 10: iconCode = IconCode.RAIN;
                break;
            case 11: iconCode = IconCode.THUNDERSTORM;
                break;
            case 13: iconCode = IconCode.SNOW;
                break;
            case 50: iconCode = IconCode.MIST;
                break;
            default: iconCode = IconCode.UNKNOWN;
        }
        return iconCode;
    }

    /**
     * Maps the {@link IconCode} {@param iconCode} to its integer icon code.
     *
     * @return the mapped integer, or -1 if the code is unrecognized.
     */
    public static int iconCodeToInt(IconCode iconCode) {
        // Null and UNKNOWN both give -1.
        int iconInt = -1;
        if(iconCode != null) {
            switch(iconCode) {
                case CLEAR_SKY: iconInt = 1;
                    break;
                case FEW_CLOUDS: iconInt = 2;
                    break;
                case SCATTERED_CLOUDS: iconInt = 3;
                    break;
                case BROKEN_CLOUDS: iconInt = 4;
                    break;
                case SHOWER_RAIN: iconInt = 9;
                    break;
                case RAIN: iconInt = 10;
                    break;
                case THUNDERSTORM: iconInt = 11;
                    break;
                case SNOW: iconInt = 13;
                    break;
                case MIST: iconInt = 50;
                    break;
                default: iconInt = -1;
            }
        }
        return iconInt;
    }

}
