package com.ralvevan.facerrel.model.device;

/**
 * Provides the drawable resource showing a watch device.
 */
public interface ImageResourceProvider {

    /**
     * Returns a drawable resource id from the generated R class, not a decoded bitmap.
     */
    int getDrawableResId();

}
