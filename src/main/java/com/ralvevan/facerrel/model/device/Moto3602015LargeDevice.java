/*
 * Gives the large Moto 360 2015 image, handing its resources to WatchDevice, which builds the
 * resource holder.
 */
package com.ralvevan.facerrel.model.device;

import android.content.res.Resources;

import com.ralvevan.facerrel.R;

/**
 * A class representing a Moto 360 2015 watch device.
 */
public class Moto3602015LargeDevice extends WatchDevice {

    public Moto3602015LargeDevice(Resources resources) {
        super(resources);
    }

    @Override
    public int getDrawableResId() {
        // Replaces the WatchDevice default drawable with this model's image.
        return R.drawable.moto_360_2015_large;
    }

}
