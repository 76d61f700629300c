/*
 * Shared base for the Yahoo Weather decoders: it turns a parsed response into the sub-blocks each
 * decoder needs, all located under query.results.channel. getChannelData walks that path and
 * caches the channel on the instance. Every other getter calls it and then reads one key from the
 * channel or from its item object. Getters return null when a key on the path is absent, but a key
 * holding the wrong JSON type makes getJSONObject or getJSONArray throw JSONException to the
 * caller.
 */
package com.ralvevan.facerrel.lib.sync.local.provenance.weather.yahoo.decoder;

import com.ralvevan.facerrel.lib.sync.local.provenance.DataDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class YahooWeatherDecoder<O> implements DataDecoder<String, O> {

    public static final String RESULTS_DATA = "results";
    public static final String QUERY_DATA = "query";
    public static final String CHANNEL_DATA = "channel";
    public static final String MAIN_DATA = "item";
    public static final String CONDITION_DATA = "condition";
    public static final String FORECAST_DATA = "forecast";
    public static final String ASTRONOMY_DATA = "astronomy";
    public static final String WIND_DATA = "wind";
    public static final String HUMIDITY_DATA = "atmosphere";
    public static final String LOCATION_DATA = "location";

    /**
     * Set by the first successful getChannelData call and never cleared. After that first hit,
     * every call returns this object whatever fullData is passed, so one instance effectively
     * reads a single response.
     */
    private JSONObject channelData = null;

    /**
     * Returns the cached channel if one is present. Otherwise it follows query, results and
     * channel in order, and caches the result only when the full path exists. A response missing
     * any level returns null and leaves the cache empty for a later call.
     */
    protected JSONObject getChannelData(final JSONObject fullData) throws JSONException {

        JSONObject data = null;

        if(this.channelData != null) {
            data = this.channelData;
        } else {
            if (fullData != null) {
                if (fullData.has(QUERY_DATA)) {
                    final JSONObject query = fullData.getJSONObject(QUERY_DATA);
                    if (query != null) {
                        if (query.has(RESULTS_DATA)) {
                            final JSONObject results = query.getJSONObject(RESULTS_DATA);
                            if (results != null) {
                                if (results.has(CHANNEL_DATA)) {
                                    data = results.getJSONObject(CHANNEL_DATA);
                                    this.channelData = data;
                                }
                            }
                        }
                    }
                }
            }
        }

        return data;
    }

    /**
     * Reads channel.astronomy, the block that YahooWeatherAstronomyDecoder reads sunrise and
     * sunset from.
     */
    protected JSONObject getAstronomyData(final JSONObject fullData) throws JSONException {

        JSONObject data = null;
        final JSONObject channel = getChannelData(fullData);

        if(channel != null) {
            if(channel.has(ASTRONOMY_DATA)) {
                data = channel.getJSONObject(ASTRONOMY_DATA);
            }
        }

        return data;
    }

    protected JSONObject getLocationData(final JSONObject fullData) throws JSONException {
        JSONObject data = null;
        final JSONObject channel = getChannelData(fullData);

        if(channel != null) {
            if(channel.has(LOCATION_DATA)) {
                data = channel.getJSONObject(LOCATION_DATA);
            }
        }

        return data;
    }

    protected JSONObject getWindData(final JSONObject fullData) throws JSONException {
        JSONObject data = null;
        final JSONObject channel = getChannelData(fullData);

        if(channel != null) {
            if(channel.has(WIND_DATA)) {
                data = channel.getJSONObject(WIND_DATA);
            }
        }

        return data;
    }

    protected JSONObject getHumidityData(final JSONObject fullData) throws JSONException {
        JSONObject data = null;
        final JSONObject channel = getChannelData(fullData);

        if(channel != null) {
            if(channel.has(HUMIDITY_DATA)) {
                data = channel.getJSONObject(HUMIDITY_DATA);
            }
        }

        return data;
    }

    /**
     * Reaches two levels below the channel, channel.item.condition; a missing item or a missing
     * condition both give null.
     */
    protected JSONObject getCurrentConditionsData(final JSONObject fullData) throws JSONException {
        JSONObject data = null;
        final JSONObject channel = getChannelData(fullData);

        if(channel != null) {
            if (channel.has(MAIN_DATA)) {
                final JSONObject mainData = channel.getJSONObject(MAIN_DATA);

                if(mainData != null) {
                    if (mainData.has(CONDITION_DATA)) {
                        data = mainData.getJSONObject(CONDITION_DATA);
                    }
                }
            }
        }

        return data;
    }

    /**
     * Follows the same item path as the condition getter but returns the forecast array, which
     * callers index from 0. A forecast key that holds an object rather than an array throws
     * JSONException.
     */
    protected JSONArray getForecastData(final JSONObject fullData) throws JSONException {
        JSONArray data = null;
        final JSONObject channel = getChannelData(fullData);

        if(channel != null) {
            if (channel.has(MAIN_DATA)) {
                final JSONObject mainData = channel.getJSONObject(MAIN_DATA);

                if(mainData != null) {
                    if (mainData.has(FORECAST_DATA)) {
                        data = mainData.getJSONArray(FORECAST_DATA);
                    }
                }
            }
        }

        return data;
    }
}
