/*
 * Gives the large Huawei Watch image, handing its resources to WatchDevice, which builds the
 * resource holder.
 */
package com.ralvevan.facerrel.model.device;

import android.content.res.Resources;

import com.ralvevan.facerrel.R;

/**
 * A Class Representing the Huawei smart watch.
 */
public class HuaweiWatchLargeDevice extends WatchDevice {

    public HuaweiWatchLargeDevice(Resources resources) {
        super(resources);
    }

    @Override
    public int getDrawableResId() {
        // Replaces the WatchDevice default drawable with this image.
        return R.drawable.huawei_watch_large;
    }

}
