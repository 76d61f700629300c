/*
 * Gives the large Asus Zenwatch 2 image, handing its resources to WatchDevice, which builds the
 * resource holder.
 */
package com.ralvevan.facerrel.model.device;

import android.content.res.Resources;

import com.ralvevan.facerrel.R;

/**
 * A class representing the Asus Zenwatch 2 device.
 */
public class AsusZenwatch2LargeDevice extends WatchDevice {

    public AsusZenwatch2LargeDevice(Resources resources) {
        super(resources);
    }

    @Override
    public int getDrawableResId() {
        // Replaces the WatchDevice default drawable with this model's large image.
        return R.drawable.asus_zenwatch_2_large;
    }

}
