package com.ralvevan.facerrel.model.device;

import android.content.res.Resources;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.ui.helpers.ResourceHolder;

/**
 * Class representing the LG device
 */
public class LgUrbaneLargeDevice implements ImageResourceProvider {

    private static final String TAG = LgUrbaneLargeDevice.class.getSimpleName();

    /**
     * Resource holder built from the given resources.
     */
    private ResourceHolder imageHelper;

    public LgUrbaneLargeDevice(Resources resources) {
        // Create a resource holder.
        imageHelper = new ResourceHolder(resources);
    }

    @Override
    public int getDrawableResId() {
        return R.drawable.lg_urbane_large;
    }

}
