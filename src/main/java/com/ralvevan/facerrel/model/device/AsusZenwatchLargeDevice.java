package com.ralvevan.facerrel.model.device;

import android.content.res.Resources;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.ui.helpers.ResourceHolder;

/**
 * Class representing the Asus Zenwatch 1 device
 */
public class AsusZenwatchLargeDevice implements ImageResourceProvider {

    private static final String TAG = AsusZenwatchLargeDevice.class.getSimpleName();

    /**
     * Resource holder built from the given resources.
     */
    private ResourceHolder imageHelper;

    public AsusZenwatchLargeDevice(Resources resources) {
        // Create a resource holder.
        imageHelper = new ResourceHolder(resources);
    }

    @Override
    public int getDrawableResId() {
        return R.drawable.asus_zenwatch_large;
    }

}
