package com.ralvevan.facerrel.lib.sync.local.provenance.weather;

import android.util.Log;

import com.ralvevan.facerrel.lib.storage.io.TextStreamReader;
import com.ralvevan.facerrel.lib.sync.local.provenance.DataRequestor;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Abstract, subclass-able {@link com.ralvevan.facerrel.lib.sync.local.provenance.DataRequestor} implementation
 * that fetches current weather and forecast responses over HTTP and hands them to
 * {@link #parseResponse(String, String)}.
 */
public abstract class WeatherApiDataRequestor<T> implements DataRequestor<T> {

    //Constants:
    public static final String ASTRONOMY_DATA = "astronomy";
    public static final String FORECAST_DATA = "forecast";
    public static final String CURRENT_CONDITION_DATA = "current_conditions";

    public WeatherApiDataRequestor() {
        //No op.
    }

    @Override
    public T request() {
        T data = null;
        try {
            URL currentWeatherURL = getCurrentWeatherURL();
            // The two requests run one after the other on the calling thread; any exception from
            // either drops both results and request() returns null.
            String currentWeatherResponse = getHttpResponse(currentWeatherURL);
            URL forecastURL = getForecastURL();
            String forecastResponse = getHttpResponse(forecastURL);

            // Logs the full response bodies at warning level on every request.
            Log.w(WeatherApiDataRequestor.class.getSimpleName(), "Recieved weather data: Current [" + ((currentWeatherResponse != null) ? currentWeatherResponse : "null") + "], Forecast [" + ((forecastResponse != null) ? forecastResponse : "null") + "]");

            //Build and insert info:
            data = parseResponse(currentWeatherResponse, forecastResponse);
        } catch(Exception e) {
            Log.w(WeatherApiDataRequestor.class.getSimpleName(), "HttpConnection Failed due to Exception; aborting.", e);
        }
        return data;
    }

    protected String getHttpResponse(URL url) throws Exception {
        String response = null;
        // A null URL gives a null response instead of failing, so a subclass may leave out one
        // endpoint.
        if(url != null) {
            TextStreamReader streamExtractionProtocol = new TextStreamReader();
            // Non-2xx responses make getInputStream throw, which request() turns into a null
            // result.
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            response = streamExtractionProtocol.read(connection.getInputStream());
        }
        return response;
    }

    /**
     * Constructs the current weather API URL to be the basis for API calls.
     *
     * @return the current weather API URL.
     */
    protected abstract URL getCurrentWeatherURL();

    /**
     * Constructs the forecast weather API URL to be the basis for API calls.
     *
     * @return the forecast weather API URL.
     */
    protected abstract URL getForecastURL();

    /**
     * Parses the HTTP response data produced by calls to the current and/or forecast weather API.
     * Either response may be null.
     *
     * @param currentForecastResponse An HTTP response containing information on current weather conditions.
     * @param forecastResponse An HTTP response containing information on forecasts.
     * @return the requested weather data as an object of type T.
     */
    protected abstract T parseResponse(String currentForecastResponse, String forecastResponse);
}
