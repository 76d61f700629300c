package com.ralvevan.facerrel.model.device;

import android.content.res.Resources;

import com.ralvevan.facerrel.R;

/**
 * A class representing the LG Urbane LTE smart watch.
 */

public class LgUrbaneLteLargeDevice extends WatchDevice{

    public LgUrbaneLteLargeDevice(Resources resources){
        super(resources);
    }

    @Override
    public int getDrawableResId() {
        return R.drawable.lg_urbane_lte_large;
    }

}
