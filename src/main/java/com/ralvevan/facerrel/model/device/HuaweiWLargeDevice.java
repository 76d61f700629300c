/*
 * Gives the large Huawei W image, handing its resources to WatchDevice, which builds the resource
 * holder.
 */
package com.ralvevan.facerrel.model.device;

import android.content.res.Resources;

import com.ralvevan.facerrel.R;

/**
 * Class representing the Huawei W smart watch.
 */
public class HuaweiWLargeDevice extends WatchDevice {

    public HuaweiWLargeDevice(Resources resources) {
        super(resources);
    }

    @Override
    public int getDrawableResId() {
        // Replaces the WatchDevice default drawable with this image.
        return R.drawable.huawei_w_large;
    }

}
