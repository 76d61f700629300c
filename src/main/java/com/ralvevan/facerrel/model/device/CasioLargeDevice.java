/*
 * Gives the large Casio watch image, handing its resources to WatchDevice, which builds the
 * resource holder.
 */
package com.ralvevan.facerrel.model.device;

import android.content.res.Resources;

import com.ralvevan.facerrel.R;

/**
 * A class representing the Casio watch device.
 */
public class CasioLargeDevice extends WatchDevice {

    public CasioLargeDevice(Resources resources) {
        super(resources);
    }

    @Override
    public int getDrawableResId() {
        // Replaces the WatchDevice default drawable with this image.
        return R.drawable.casio_large;
    }
}
