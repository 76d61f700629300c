package com.ralvevan.facerrel.lib.weather;

import android.util.Log;

import org.json.JSONObject;

/**
 * Builder that adds a simple string location to a passed JSONObject.
 */
public class LocationBuilder {

    /**
     * The location identifier.
     */
    private String location;

    /**
     * Default constructor.
     */
    public LocationBuilder() {
        this.location = null;
    }

    /**
     * Sets the current location field.
     */
    public LocationBuilder setLocation(String location) {
        this.location = location;
        return this;
    }

    /**
     * Adds the current location to the passed JSONObject (or a new one if null) and returns it.
     */
    public JSONObject addLocationTo(JSONObject destination) {
        // Create a new JSONObject if none was provided:
        if (destination == null) {
            destination = new JSONObject();
        }

        // Add "location" key to the JSONObject.
        try {
            // A null location leaves the destination unchanged rather than writing a null key.
            if (location != null) {
                destination.put("location", location);
            }
        } catch (Exception e) {
            Log.w(LocationBuilder.class.getSimpleName(), "Unable to build astronomyData due to Exception; returning null.", e);
        }
        return destination;
    }
}
