package com.ralvevan.facerrel.model.device;

import android.content.res.Resources;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.ui.helpers.ResourceHolder;

/**
 * Class representing the LG device
 */
public class LgGWatchRLargeDevice implements ImageResourceProvider {

    private static final String TAG = LgGWatchRLargeDevice.class.getSimpleName();

    /**
     * Resource holder built from the given resources.
     */
    private ResourceHolder imageHelper;

    public LgGWatchRLargeDevice(Resources resources) {
        // Create a resource holder.
        imageHelper = new ResourceHolder(resources);
    }

    @Override
    public int getDrawableResId() {
        return R.drawable.lg_g_watch_r_large;
    }

}
