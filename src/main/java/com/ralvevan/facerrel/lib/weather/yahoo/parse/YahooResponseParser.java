package com.ralvevan.facerrel.lib.weather.yahoo.parse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for parsers that read a query.results.channel response. The channel is cached for the
 * life of the instance.
 */
public abstract class YahooResponseParser<T> {

    //Initialize a JSONObject to cache the processed channel to avoid unnecessarily repeat processing
    private JSONObject channel = null;

    /**
     * Attempts to locate the channel from which this Parser will extract data.
     *
     * @param rootElement
     *      The "main" root object.
     *
     * @return
     *      The channel if found, or null otherwise.
     *
     * @throws JSONException
     *      On a JSONException.
     */
    protected JSONObject getChannel(JSONObject rootElement) throws JSONException {

        JSONObject channelObject = null;

        //Attempt to retrieve a cached channel if possible
        if(channel != null) {
            channelObject = this.channel;
        } else if (rootElement != null && rootElement.has("query")) {
            JSONObject query = rootElement.getJSONObject("query");

            if(query != null && query.has("results")) {

                JSONObject results = query.getJSONObject("results");

                if(results != null && results.has("channel")) {
                    channelObject = results.getJSONObject("channel");

                    //Cache this channel for later Parsing Operations
                    this.channel = channelObject;
                }
            }
        }

        return channelObject;
    }

    /**
     * Attempts to locate the astronomy data object.
     *
     * @param rootElement
     *      The "main" root object.
     *
     * @return
     *      The astronomy object if found, or null otherwise.
     *
     * @throws JSONException
     *      On a JSONException.
     */
    protected JSONObject getAstronomy(JSONObject rootElement) throws JSONException {
        JSONObject channel = getChannel(rootElement);

        if(channel != null && channel.has("astronomy")) {
            return channel.getJSONObject("astronomy");
        }

        return null;
    }

    /**
     * Attempts to locate the wind data object.
     *
     * @param rootElement
     *      The "main" root object.
     *
     * @return
     *      The wind object if found, or null otherwise.
     *
     * @throws JSONException
     *      On a JSONException.
     */
    protected JSONObject getWind(JSONObject rootElement) throws JSONException {
        JSONObject channel = getChannel(rootElement);

        if(channel != null && channel.has("wind")) {
            return channel.getJSONObject("wind");
        }

        return null;
    }

    /**
     * Attempts to locate the atmosphere data object.
     *
     * @param rootElement
     *      The "main" root object.
     *
     * @return
     *      The atmosphere object if found, or null otherwise.
     *
     * @throws JSONException
     *      On a JSONException.
     */
    protected JSONObject getAtmosphere(JSONObject rootElement) throws JSONException {
        JSONObject channel = getChannel(rootElement);

        if(channel != null && channel.has("atmosphere")) {
            return channel.getJSONObject("atmosphere");
        }

        return null;
    }

    /**
     * Attempts to locate the current conditions data object.
     *
     * @param rootElement
     *      The "main" root object.
     *
     * @return
     *      The current conditions object if found, or null otherwise.
     *
     * @throws JSONException
     *      On a JSONException.
     */
    protected JSONObject getCondition(JSONObject rootElement) throws JSONException {
        JSONObject channel = getChannel(rootElement);

        if(channel != null && channel.has("item")) {
            JSONObject item = channel.getJSONObject("item");

            if(item != null && item.has("condition")) {
                return item.getJSONObject("condition");
            }
        }

        return null;
    }

    /**
     * Attempts to locate the forecast array.
     *
     * @param rootElement
     *      The "main" root object.
     *
     * @return
     *      The forecast array if found, or null otherwise.
     *
     * @throws JSONException
     *      On a JSONException.
     */
    protected JSONArray getForecast(JSONObject rootElement) throws JSONException {
        JSONObject channel = getChannel(rootElement);

        if(channel != null && channel.has("item")) {
            JSONObject item = channel.getJSONObject("item");

            if(item != null && item.has("forecast")) {
                return item.getJSONArray("forecast");
            }
        }

        return null;
    }

}
