package com.ralvevan.facerrel.lib.weather;

/**
 * A supported API type for weather data.
 */
public enum WeatherApi {
    OPEN_WEATHER_MAP,
    /**
     * Any value other than these two makes loadWeather fall back to Open Weather Map.
     */
    YAHOO_WEATHER
}
