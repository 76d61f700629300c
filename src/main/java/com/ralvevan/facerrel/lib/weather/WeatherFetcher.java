package com.ralvevan.facerrel.lib.weather;

import android.util.Log;

import com.ralvevan.facerrel.lib.storage.io.TextStreamReader;
import com.ralvevan.facerrel.lib.sync.data.source.Fetchable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A Fetchable capable of using HTTP to retrieve and parse weather data from a third-party API.
 */
public abstract class WeatherFetcher<T> implements Fetchable<T> {

    @Override
    public T fetch() {
        T result = null;
        try {
            // Both requests run one after the other on the calling thread; if either throws, fetch
            // returns null and no parsing happens.
            final String currentJson = readUrl(currentConditionsUrl());
            final String forecastJson = readUrl(forecastUrl());
            // The full response bodies are logged at warning level on every fetch.
            Log.w(WeatherFetcher.class.getSimpleName(), "Recieved weather data: Current ["
                    + ((currentJson != null) ? currentJson : "null") + "], Forecast ["
                    + ((forecastJson != null) ? forecastJson : "null") + "]");
            // Either body can be null when its URL method returns null, so parseResponse must
            // accept nulls.
            result = parseResponse(currentJson, forecastJson);
        } catch (Exception e) {
            Log.w(WeatherFetcher.class.getSimpleName(),
                    "HttpConnection Failed due to Exception; aborting.", e);
        }
        return result;
    }

    /**
     * Opens an HTTP connection to a passed in URL endpoint and returns the response body as a
     * String, or null if no URL was passed.
     *
     * @throws IOException
     */
    protected String readUrl(URL url) throws IOException {
        // Initialize result.
        String result = null;

        // Peform request; result is null if there is no URL.
        if (url != null) {
            // The connection is never disconnected here; reading covers only the success body,
            // since getInputStream throws IOException on HTTP error statuses.
            final TextStreamReader reader = new TextStreamReader();

            // Attempt to pull incoming stream and read it as a single String.
            result = reader.readString(((HttpURLConnection) url.openConnection()).getInputStream());
        }
        return result;
    }

    /**
     * Must be implemented to parse the various JSON responses for the current conditions and
     * forecast when forming the data to return from fetch().
     */
    protected abstract T parseResponse(String currentResponseJson, String forecastResponseJson);

    /**
     * Must return a fully-formed URL for the request to retrieve the JSON document necessary to
     * build the current conditions data.
     */
    protected abstract URL currentConditionsUrl();

    /**
     * Must return a fully-formed URL for the request to retrieve the JSON document necessary to
     * build the forecast data.
     */
    protected abstract URL forecastUrl();
}
