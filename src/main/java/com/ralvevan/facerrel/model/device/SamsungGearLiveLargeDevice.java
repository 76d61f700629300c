package com.ralvevan.facerrel.model.device;

import android.content.res.Resources;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.ui.helpers.ResourceHolder;

/**
 * Class representing the Samsung Gear Live device
 */
public class SamsungGearLiveLargeDevice implements ImageResourceProvider {

    private static final String TAG = SamsungGearLiveLargeDevice.class.getSimpleName();

    /**
     * Resource holder built from the given resources.
     */
    private ResourceHolder imageHelper;

    public SamsungGearLiveLargeDevice(Resources resources) {
        // Create a resource holder.
        imageHelper = new ResourceHolder(resources);
    }

    @Override
    public int getDrawableResId() {
        return R.drawable.samsung_gear_live_large;
    }

}
