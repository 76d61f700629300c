/*
 * Ends the splash screen when its broadcast arrives. It opens the watch detail screen with a fade
 * transition and finishes the splash activity.
 */
package com.ralvevan.facerrel.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SplashReceiver extends BroadcastReceiver {
    final SplashActivity activity;
    SplashReceiver(SplashActivity splashActivity) {
        this.activity= splashActivity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver unregisters itself first, so a second broadcast cannot open the detail
        // screen a second time.
        activity.unregisterReceiver(this);
        Intent mainIntent = new Intent(activity, IndividualWatchDetailActivity.class);
        activity.startActivity(mainIntent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        activity.finish();
    }
}
