package com.ralvevan.facerrel.lib.weather;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * A builder for the JSONObject key-value pairs representing sunrise/sunset times.
 */
public class AstronomyDataBuilder2 {

    /**
     * Sunrise time, in milliseconds.
     */
    private long sunriseMillis = 0;

    /**
     * Sunset time, in milliseconds.
     */
    private long sunsetMillis = 0;

    /**
     * Default constructor.
     */
    public AstronomyDataBuilder2() {
    }

    /**
     * Sets the sunriseMillis value.
     *
     * @param timestamp The sunrise time, given in the passed units.
     */
    public AstronomyDataBuilder2 setSunrise(long timestamp, TimeUnit units) {
        // TimeUnit conversion saturates at Long.MAX_VALUE or Long.MIN_VALUE instead of
        // overflowing; for example 1,700,000,000 SECONDS becomes 1,700,000,000,000 ms.
        this.sunriseMillis = units.toMillis(timestamp);
        return this;
    }

    /**
     * Sets the sunsetMillis value.
     *
     * @param timestamp The sunset time, given in the passed units.
     */
    public AstronomyDataBuilder2 setSunset(long timestamp, TimeUnit units) {
        this.sunsetMillis = units.toMillis(timestamp);
        return this;
    }

    /**
     * Returns the current sunrise and sunset times as a JSONObject, or null if it could not be
     * built.
     */
    public JSONObject toJson() {
        // Unset times stay at 0 ms and format as the epoch in the default zone, not as a missing
        // value.
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("sunrise", formatTime(sunriseMillis));
            jsonData.put("sunset", formatTime(sunsetMillis));
        } catch (Exception e) {
            Log.w(AstronomyDataBuilder2.class.getSimpleName(), "Unable to build astronomyData due to Exception; returning null.", e);
            jsonData = null;
        }
        return jsonData;
    }

    /**
     * Performs time formatting according to our finalized spec.
     *
     * @param millis A UNIX timestamp in milliseconds to be formatted.
     */
    protected String formatTime(long millis) {
        // Format the millis into a lower-case string like "07:35 am" in the default time zone.
        Date parsed = new Date(millis);
        // KK is the 0-11 hour, so noon prints as "00:15 pm", not "12:15 pm".
        final String TIME_PATTERN = "KK:mm a";
        DateFormat dateFormat = new SimpleDateFormat(TIME_PATTERN, Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getDefault());
        // Lower-casing with Locale.ENGLISH gives "am"/"pm", the strings that the hour readers in
        // WeatherManager look for.
        return dateFormat.format(parsed).toLowerCase(Locale.ENGLISH);
    }
}
