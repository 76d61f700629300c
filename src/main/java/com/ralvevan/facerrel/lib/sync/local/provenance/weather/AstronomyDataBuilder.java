/*
 * Collects sunrise and sunset instants and renders them into a JSON object of two short clock
 * strings. Setters convert any TimeUnit to milliseconds and return the builder for chaining. build
 * formats each stored time through formatTime and yields null if anything throws.
 */
package com.ralvevan.facerrel.lib.sync.local.provenance.weather;

import android.support.annotation.NonNull;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AstronomyDataBuilder {

    //Constants:
    public static final String SUNRISE = "sunrise";
    public static final String SUNSET = "sunset";

    //Fields:
    private long sunriseTime;
    private long sunsetTime;

    public AstronomyDataBuilder() {
        // Unset times stay zero, so build formats them as the epoch instant in the device's zone.
        sunriseTime = 0l;
        sunsetTime = 0l;
    }

    public AstronomyDataBuilder setSunrise(long unixTime, @NonNull TimeUnit unixTimeUnit) {
        // For example, 1500 SECONDS is stored as 1500000; toMillis saturates at the long limits
        // instead of overflowing.
        this.sunriseTime = unixTimeUnit.toMillis(unixTime);
        return this;
    }

    public AstronomyDataBuilder setSunset(long unixTime, @NonNull TimeUnit unixTimeUnit) {
        this.sunsetTime = unixTimeUnit.toMillis(unixTime);
        return this;
    }

    /**
     * @return A JSON object representing the current astronomy weather data.
     */
    public JSONObject build() {
        JSONObject astronomyData = new JSONObject();
        try {
            astronomyData.put(SUNRISE, formatTime(sunriseTime));
            astronomyData.put(SUNSET, formatTime(sunsetTime));
        } catch(Exception e) {
            Log.w(AstronomyDataBuilder.class.getSimpleName(), "Unable to build astronomyData due to Exception; returning null.", e);
            astronomyData = null;
        }
        return astronomyData;
    }

    /**
     * Formats the integer expressing total milliseconds (a Unix timestamp) into a
     * user-readable time such as "07:37 pm".
     */
    protected String formatTime(long totalTimeMillis) {
        Date date = new Date(totalTimeMillis);
        // KK is the hour from 0 to 11, so 19:37 renders as "07:37 pm" and 12:05 as "00:05 pm". A
        // new formatter is built on every call.
        DateFormat formatter = new SimpleDateFormat("KK:mm a", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getDefault());
        return formatter.format(date).toLowerCase(Locale.ENGLISH);
    }
}
