package com.ralvevan.facerrel.model.sort;

import android.graphics.Color;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.ArrayList;

/**
 * The Parse class name must match the server-side class for queries and subclass registration to
 * return this type.
 */
@ParseClassName("Advertisement")
public class Advertisement extends ParseObject {

    /**
     * Retrieves the list of target ids for this advertisement.
     *
     * @return The list of target ids, or null if none are set.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<String> getTargetIds() {
        // Returns null, not an empty list, when the key is absent. The cast is unchecked, so a
        // non-string element only fails when it is read.
        return this.has("targetIds") ? (ArrayList<String>) this.get("targetIds") : null;
    }

    /**
     * Retrieves the URL that this advertisement clicks through to.
     *
     * @return The URL string.
     */
    public String getUrl() {
        return this.getString("url");
    }

    /**
     * Retrieves a short text description of the URL that this ad clicks through to.
     *
     * @return The string.
     */
    public String getUrlDescription() {
        return this.getString("urlDescription");
    }

    /**
     * Retrieves the "banner text" for this ad.
     *
     * @return The text.
     */
    public String getBannerText() {
        return this.getString("bannerText");
    }

    /**
     * Retrieves the URL string for the Background image file.
     *
     * @return The image URL string.
     */
    public String getBackgroundUrl() {
        // The key is checked before getParseFile, so an absent background yields null instead of a
        // call on a missing file.
        return (this.has("background") ? this.getParseFile("background").getUrl() : null);
    }

    /**
     * Retrieves the URL string for the Icon image file.
     *
     * @return The icon URL string.
     */
    public String getIconUrl() {
        return (this.has("icon") ? this.getParseFile("icon").getUrl() : null);
    }

    /**
     * Retrieves this Advertisement's button color.
     *
     * @return The color int.
     */
    public int getButtonColor() {
        // Returns 0 when the key is absent. Color.parseColor throws IllegalArgumentException on a
        // malformed string, and that exception is not caught here.
        return (this.has("buttonColor") ? Color.parseColor(this.getString("buttonColor").toUpperCase()) : 0);
    }

    /**
     * Retrieves the status of this Advertisement.
     *
     * @return The status string.
     */
    public String getStatus() {
        return this.getString("status");
    }

    /**
     * Retrieves this Advertisement's style token.
     *
     * @return The style String.
     */
    public String getStyle() {
        return this.getString("style");
    }

}
