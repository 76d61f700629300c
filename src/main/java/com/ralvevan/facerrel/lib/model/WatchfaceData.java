package com.ralvevan.facerrel.lib.model;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Defines a generic interface for a wrapper around watchface data, which can
 * produce JSON data.
 */
public interface WatchfaceData {

    /**
     * Return the watchface data as a properly composed {@link JSONArray}.
     *
     * @return - Returns a well-formatted {@link JSONArray}.
     */
    public JSONArray getJsonData();


    /**
     * Return an individual layer in the watchface by index, or null if no
     * watchface layer exists at that index.
     *
     * @param index - The index of the requested layer.
     * @return - Returns the requested layer.
     */
    public JSONObject getSingleLayer(int index);

    /**
     * Overwrite a single watchface layer at the provided index.
     *
     * @param index - The index of the layer to overwrite.
     *
     * @param layer - The new layer to set.
     *
     */
    public void setSingleLayer(int index, JSONObject layer);

    /**
     * Return an image contained in the watchface data as an {@link Bitmap}, or
     * null if no such image could be found.
     *
     * @param requestedName - The filename of the requested image, as would have
     *      been provided in the original watchface.
     *
     * @return - Returns the requested image as a Bitmap object, or null if no
     *      such image could be found.
     */
    public Bitmap getBitmap(String requestedName);

    /**
     * Return a protected version from the watchface data if it has been protected.
     *
     * @return - Returns a protected version if the watchface data has been protected.
     */
    public int getProtectionVersion();

    /**
     * Returns if the watchface data is protected.
     *
     * @return - Returns true if the watchface data has been protected.
     */
    public boolean isProtected();

    /**
     * Recycles the internal objects held in memory by this object.
     */
    public void recycle();

    /**
     * Returns if the watchface is recycled.
     *
     * @return - Returns true if the Watchface data object has been recycled.
     */
    public boolean isRecycled();

}
