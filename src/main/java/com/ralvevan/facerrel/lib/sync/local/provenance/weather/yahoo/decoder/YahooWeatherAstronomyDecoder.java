/*
 * Decodes the sunrise and sunset strings of a Yahoo Weather response into an astronomy JSON
 * object. decode parses the raw text, reaches the astronomy block through the inherited channel
 * lookup, converts each time that is present with parseTime and hands the millisecond values to
 * AstronomyDataBuilder. Any exception yields null instead of a partial result.
 */
package com.ralvevan.facerrel.lib.sync.local.provenance.weather.yahoo.decoder;

import android.util.Log;

import com.ralvevan.facerrel.lib.sync.local.provenance.weather.AstronomyDataBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class YahooWeatherAstronomyDecoder extends YahooWeatherDecoder<JSONObject> {

    public static final String TIME_FORMAT = "hh:mm aa";
    public static final String SUNRISE = "sunrise";
    public static final String SUNSET = "sunset";

    @Override
    public JSONObject decode(String data) {
        JSONObject astronomyData = null;

        try {
            final JSONObject fullResponse = new JSONObject(data);

            final AstronomyDataBuilder builder = new AstronomyDataBuilder();
            final JSONObject dataToParse = this.getAstronomyData(fullResponse);

            // Now parse
            if (dataToParse != null) {

                if (dataToParse.has(SUNRISE)) {
                    builder.setSunrise(parseTime(dataToParse.getString(SUNRISE)), TimeUnit.MILLISECONDS);
                }

                if (dataToParse.has(SUNSET)) {
                    builder.setSunset(parseTime(dataToParse.getString(SUNSET)), TimeUnit.MILLISECONDS);
                }
            }

            astronomyData = builder.build();
        } catch (Exception e) {
            Log.w(YahooWeatherAstronomyDecoder.class.getSimpleName(), "Encountered an Exception while attempting to parse YahooWeather response data; aborting.", e);
        }

        return astronomyData;
    }

    /**
     * Parses a clock time such as "07:15 am" with a US-locale 12-hour pattern. The result is the
     * milliseconds since the epoch for that time on the epoch day in the default time zone, so
     * under UTC it is 26,100,000 (7.25 h × 3,600,000). Unparseable text returns 0 rather than
     * throwing.
     */
    protected long parseTime(String data) {

        final SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        long timeInMillis = 0;

        try {
            final Date d = format.parse(data);
            timeInMillis = d.getTime();
        } catch(ParseException pe) {
            // Unparseable times fall back to 0
        }

        return timeInMillis;
    }
}
