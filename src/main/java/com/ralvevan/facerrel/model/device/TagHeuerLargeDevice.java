package com.ralvevan.facerrel.model.device;

import android.content.res.Resources;

import com.ralvevan.facerrel.R;

/**
 * A class representing the Tag Heuer watch device.
 */
public class TagHeuerLargeDevice extends WatchDevice {

    public TagHeuerLargeDevice(Resources resources) {
        super(resources);
    }

    @Override
    public int getDrawableResId() {
        return R.drawable.tag_heuer_large;
    }
}
