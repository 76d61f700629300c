package com.ralvevan.facerrel.model.device;

import android.content.res.Resources;

import com.ralvevan.facerrel.R;

/**
 * A class representing a Moto 360 watch for women.
 */
public class Moto360WomenLargeDevice extends WatchDevice {

    public Moto360WomenLargeDevice(Resources resources) {
        super(resources);
    }

    @Override
    public int getDrawableResId() {
        return R.drawable.moto_360_women_large;
    }

}
