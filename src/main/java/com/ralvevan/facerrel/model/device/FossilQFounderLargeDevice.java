/*
 * Gives the large Fossil Q Founder image, handing its resources to WatchDevice, which builds the
 * resource holder.
 */
package com.ralvevan.facerrel.model.device;

import android.content.res.Resources;

import com.ralvevan.facerrel.R;

/**
 * A class representing a watch device.
 */
public class FossilQFounderLargeDevice extends WatchDevice {

    public FossilQFounderLargeDevice(Resources resources) {
        super(resources);
    }

    @Override
    public int getDrawableResId() {
        // Replaces the WatchDevice default drawable with this image.
        return R.drawable.fossil_q_founder_large;
    }

}
