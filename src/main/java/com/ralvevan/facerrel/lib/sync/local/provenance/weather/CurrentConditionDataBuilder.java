/*
 * Accumulates one reading of current weather and serialises it as a flat JSON object. Numeric
 * setters take text, parse it as a float and round it to the nearest int. When the text is null or
 * unparsable they log and keep the previous value. Every setter returns the builder for chaining.
 * build writes each field under its key constant and returns null if any put or the unit
 * conversion throws. Two static helpers forward icon and unit parsing to ForecastDataBuilder and
 * WeatherMan.
 */
package com.ralvevan.facerrel.lib.sync.local.provenance.weather;

import android.util.Log;

import org.json.JSONObject;

public class CurrentConditionDataBuilder {

    //Constants:
    public static final String HUMIDITY = "humidity";
    public static final String TEMPERATURE = "temp";
    public static final String TEXT = "text";
    public static final String ICON_CODE = "icon";
    public static final String LOW_TEMP = "low";
    public static final String HIGH_TEMP = "high";
    public static final String WIND_CHILL = "wind_chill";
    public static final String DEGREE_UNITS = "degreeUnits";

    //Fields:
    private int humidity;
    private int temperature;
    private String text;
    private ForecastDataBuilder.IconCode iconCode;
    private int lowTemp;
    private int highTemp;
    private int windChill;
    /**
     * The constructor leaves this null, so it must be set before build.
     */
    private WeatherMan.DegreeUnit degreeUnit;

    /**
     * Default constructor.
     */
    public CurrentConditionDataBuilder() {
        //Initialize our fields with defaults:
        this.humidity = 0;
        this.temperature = 0;
        this.text = null;
        // The icon defaults to UNKNOWN rather than null.
        this.iconCode = ForecastDataBuilder.IconCode.UNKNOWN;
        this.lowTemp = 0;
        this.highTemp = 0;
        this.windChill = 0;
    }

    public CurrentConditionDataBuilder setHumidity(String humidity) {
        try {
            // Math.round on a float gives 22 for "21.6" and -3 for "-3.5", since halves round up.
            // A failed parse leaves the old value, which is zero by default.
            this.humidity = Math.round(Float.valueOf(humidity));
        } catch(NumberFormatException | NullPointerException e) {
            Log.w(CurrentConditionDataBuilder.class.getSimpleName(), "Unable to parse int value for string [" + humidity + "]; aborting.");
        }
        return this;
    }

    public CurrentConditionDataBuilder setTemperature(String temperature) {
        try {
            // Same parse rule as humidity: "72.4" stores 72.
            this.temperature = Math.round(Float.valueOf(temperature));
        } catch(NumberFormatException | NullPointerException e) {
            Log.w(CurrentConditionDataBuilder.class.getSimpleName(), "Unable to parse int value for string [" + temperature + "]; aborting.");
        }
        return this;
    }

    public CurrentConditionDataBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public CurrentConditionDataBuilder setIconCode(ForecastDataBuilder.IconCode iconCode) {
        this.iconCode = iconCode;
        return this;
    }

    public CurrentConditionDataBuilder setLowTemperature(String lowTemp) {
        try {
            // Same rule again; low and high are parsed independently, so one bad value does not
            // block the other.
            this.lowTemp = Math.round(Float.valueOf(lowTemp));
        } catch(NumberFormatException | NullPointerException e) {
            Log.w(CurrentConditionDataBuilder.class.getSimpleName(), "Unable to parse int value for string [" + lowTemp + "]; aborting.");
        }
        return this;
    }

    public CurrentConditionDataBuilder setHighTemperature(String highTemp) {
        try {
            this.highTemp = Math.round(Float.valueOf(highTemp));
        } catch(NumberFormatException | NullPointerException e) {
            Log.w(CurrentConditionDataBuilder.class.getSimpleName(), "Unable to parse int value for string [" + highTemp + "]; aborting.");
        }
        return this;
    }

    public CurrentConditionDataBuilder setWindChill(String windChill) {
        try {
            // Wind chill follows the same rule: "-0.6" rounds to -1.
            this.windChill = Math.round(Float.valueOf(windChill));
        } catch(NumberFormatException | NullPointerException e) {
            Log.w(CurrentConditionDataBuilder.class.getSimpleName(), "Unable to parse int value for string [" + windChill + "]; aborting.");
        }
        return this;
    }

    public CurrentConditionDataBuilder setDegreeUnit(WeatherMan.DegreeUnit degreeUnit) {
        this.degreeUnit = degreeUnit;
        return this;
    }

    public JSONObject build() {
        JSONObject currentConditionData = new JSONObject();
        try {
            // Ints that were never set or failed to parse are written as 0, indistinguishable from
            // a real zero reading.
            currentConditionData.put(HUMIDITY, humidity);
            currentConditionData.put(TEMPERATURE, temperature);
            currentConditionData.put(TEXT, text);
            currentConditionData.put(ICON_CODE, iconCode);
            currentConditionData.put(LOW_TEMP, lowTemp);
            currentConditionData.put(HIGH_TEMP, highTemp);
            currentConditionData.put(WIND_CHILL, windChill);
            // If setDegreeUnit was never called or was given null, toString throws here, and the
            // catch turns the whole result into null.
            currentConditionData.put(DEGREE_UNITS, degreeUnit.toString());
        } catch(Exception e) {
            // Any exception discards the partly filled object, so callers see null rather than
            // half the fields.
            Log.w(CurrentConditionDataBuilder.class.getSimpleName(), "Unable to build currentConditionData due to Exception; returning null.", e);
            currentConditionData = null;
        }
        return currentConditionData;
    }

    /**
     * @return the {@link ForecastDataBuilder.IconCode} corresponding to {@param iconCode}, or
     *         {@link ForecastDataBuilder.IconCode#UNKNOWN} in the failure case.
     */
    public static ForecastDataBuilder.IconCode iconCodeFromString(String iconCode) {
        // Forwards to the forecast parser, which strips d and n characters and maps the remaining
        // number, so "10d" gives RAIN.
        return ForecastDataBuilder.iconCodeFromString(iconCode);
    }

    /**
     * @return the {@link com.ralvevan.facerrel.lib.sync.local.provenance.weather.WeatherMan.DegreeUnit} that
     *         corresponds to the parameter {@param degreeUnitString}.
     */
    public static WeatherMan.DegreeUnit degreeUnitFromString(String degreeUnitString) {
        // Forwards to WeatherMan, where null or an unknown name falls back to IMPERIAL.
        return WeatherMan.degreeUnitFromString(degreeUnitString);
    }
}
