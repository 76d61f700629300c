package com.ralvevan.facerrel.model.device;

import android.content.res.Resources;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.ui.helpers.ResourceHolder;

/**
 * Class representing the Moto360 device
 */
public class Moto360LargeDevice implements ImageResourceProvider {

    private static final String TAG = Moto360LargeDevice.class.getSimpleName();

    /**
     * Resource holder built from the given resources.
     */
    private ResourceHolder imageHelper;

    public Moto360LargeDevice(Resources resources) {
        // Create a resource holder.
        imageHelper = new ResourceHolder(resources);
    }

    @Override
    public int getDrawableResId() {
        return R.drawable.moto_360_large;
    }

}
