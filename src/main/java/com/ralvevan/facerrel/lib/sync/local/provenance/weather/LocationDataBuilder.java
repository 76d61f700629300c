package com.ralvevan.facerrel.lib.sync.local.provenance.weather;

import android.util.Log;

import org.json.JSONObject;

public class LocationDataBuilder {

    //Constants:
    public static final String LOCATION_NAME = "location";

    //Fields:
    private String locationName;

    /**
     * Default constructor.
     */
    public LocationDataBuilder() {
        this.locationName = null;
    }

    /**
     * Sets the location name of the weather data.
     *
     * @return This builder.
     */
    public LocationDataBuilder setLocationName(String locationName) {
        this.locationName = locationName;
        return this;
    }

    /**
     * Builds weather "location" metadata and inserts it into the container {@param weatherData}.
     *
     * @param weatherData The container to place location metadata into.
     * @return A JSON object representing the weather location metadata (same as input {@param weatherData}.
     */
    public JSONObject build(JSONObject weatherData) {
        // With a null container a new object is made, so the return value may not be the caller's
        // object.
        if(weatherData == null) {
            weatherData = new JSONObject();
        }
        try {
            // A null name leaves any existing "location" key untouched instead of removing it.
            if(locationName != null) {
                weatherData.put(LOCATION_NAME, locationName);
            }
        } catch(Exception e) {
            // Despite the message, on failure the container is still returned, not null.
            Log.w(LocationDataBuilder.class.getSimpleName(), "Unable to build astronomyData due to Exception; returning null.", e);
        }
        return weatherData;
    }
}
