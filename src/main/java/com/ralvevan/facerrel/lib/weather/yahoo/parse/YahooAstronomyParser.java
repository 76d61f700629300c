package com.ralvevan.facerrel.lib.weather.yahoo.parse;

import android.util.Log;

import com.ralvevan.facerrel.lib.weather.AstronomyDataBuilder2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * A YahooResponseParser implementation for parsing astronomy data, which extends YahooResponseParser<JSONObject>.
 *
 */
public class YahooAstronomyParser extends YahooResponseParser<JSONObject> {

    /**
     * Parses the given JSON data and returns a JSONObject containing all relevant astronomy data.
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
        JSONObject astronomyData = null;

        try {

            //Create the root object
            rootElement = new JSONObject(jsonData);

            final AstronomyDataBuilder2 astronomyDataBuilder = new AstronomyDataBuilder2();

            //Locate the astronomy object inside the channel, if any
            JSONObject astronomy = getAstronomy(rootElement);
            if(astronomy != null) {

                //Parse the sunrise and sunset times
                if (astronomy.has("sunrise")) {
                    // parseTime returns milliseconds, which is why MILLISECONDS is passed here,
                    // unlike the seconds used in the OpenWeatherMap parser.
                    astronomyDataBuilder.setSunrise(parseTime(astronomy.getString("sunrise")), TimeUnit.MILLISECONDS);
                }
                if (astronomy.has("sunset")) {
                    astronomyDataBuilder.setSunset(parseTime(astronomy.getString("sunset")), TimeUnit.MILLISECONDS);
                }
            }

            //Obtain the parsed data
            astronomyData = astronomyDataBuilder.toJson();

        } catch (Exception e) {
            Log.w(YahooAstronomyParser.class.getSimpleName(), "Encountered an Exception while attempting to parse YahooWeather response data; aborting.", e);
        }

        return astronomyData;
    }

    /**
     * Parses a 12-hour time such as "6:30 am". The result has no date, so it is milliseconds from
     * the SimpleDateFormat epoch base in the default time zone, not a real timestamp.
     */
    protected long parseTime(final String input) {

        //Create the time parser
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);

        long result = 0;

        try {

            //Parse the provided date and store the resulting milliseconds time
            result = sdf.parse(input).getTime();

        } catch(ParseException e) {
            throw new IllegalArgumentException("Unable to parse time: " + input, e);
        }

        // If parsing fails, an IllegalArgumentException is thrown rather than returning the epoch base.
        return result;
    }

}
