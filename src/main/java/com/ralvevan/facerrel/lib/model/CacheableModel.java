/*
 * Gives a renderer what it needs from a cached face: bitmaps by name, the layer JSON, version and
 * draft flags, and whether the face has been released.
 */
package com.ralvevan.facerrel.lib.model;

import android.graphics.Bitmap;

import org.json.JSONArray;

/**
 * A loaded face kept in a cache: its layers and bitmaps until it is released.
 */
public interface CacheableModel {

    Bitmap getBitmap(String resourceName);

    JSONArray getJsonData();

    int getVersion();

    boolean isDraft();

    boolean isReleased();
}
