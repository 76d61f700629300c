package com.ralvevan.facerrel.model.device;

import android.content.res.Resources;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.ui.helpers.ResourceHolder;

/**
 * A class representing a watch device.
 */
public class WatchDevice implements ImageResourceProvider {

    /**
     * Resource holder built from the given resources.
     */
    private ResourceHolder imageHelper;

    public WatchDevice(Resources resources) {
        // Create a resource holder.
        imageHelper = new ResourceHolder(resources);
    }

    @Override
    public int getDrawableResId() {
        return R.drawable.asus_zenwatch_2;
    }

}
