/*
 * Click handler for the watch buttons on the onboarding device page. It turns the tapped button's
 * view id into a numeric device code and stores that code app-wide. It then highlights the button,
 * unlocks paging and moves the pager one page forward. It also sets the activity's static
 * deviceSelected flag, so the choice stays recorded for the activity class.
 */
package com.ralvevan.facerrel.ui.activities;

import android.graphics.Color;
import android.view.View;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.R;

class OnboardingWatchClickListener implements View.OnClickListener {
    final OnboardingActivity activity;

    OnboardingWatchClickListener(OnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //Select the Watch Device
        int device_int = 0;
        // Each button id has a fixed code from 1 to 17, with 12 never used. For example, a tap on
        // moto_360 stores 3.
        switch (v.getId()) {
            case R.id.g_watch:
                device_int = 1;
                break;
            case R.id.gear_live:
                device_int = 2;
                break;
            case R.id.moto_360:
                device_int = 3;
                break;
            case R.id.g_watch_r:
                device_int = 4;
                break;
            case R.id.smartwatch_3:
                device_int = 5;
                break;
            case R.id.zenwatch:
                device_int = 6;
                break;
            case R.id.urbane:
                device_int = 7;
                break;
            case R.id.huawei_watch:
                device_int = 8;
                break;
            case R.id.tag_heuer:
                device_int = 9;
                break;
            case R.id.moto_360_2015:
                device_int = 10;
                break;
            case R.id.zenwatch_2:
                device_int = 11;
                break;
            case R.id.fossil_q_founder:
                device_int = 13;
                break;
            case R.id.casio:
                device_int = 14;
                break;
            case R.id.moto_360_womens:
                device_int = 15;
                break;
            case R.id.huawei_womens:
                device_int = 16;
                break;
            case R.id.lg_urbane_lte:
                device_int = 17;
                break;
            // An id not listed here leaves the code at 0, and 0 is still stored as the device.
            default:
                break;
        }
        App.getInstance().setWatchDevice(device_int);

        //Set the selected color
        v.setBackgroundColor(Color.LTGRAY);

        // Paging is unlocked before the jump, so the next page can be reached only after a device
        // has been picked.
        activity.pager.setPagingEnabled(true);
        //Scroll to the next pagerFragment
        activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1);
        OnboardingActivity.deviceSelected = true;
    }
}
