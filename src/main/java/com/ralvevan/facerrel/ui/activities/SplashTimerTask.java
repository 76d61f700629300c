/*
 * Timer task that broadcasts an intent with the action actionEndSplash from the splash activity's
 * context when it runs.
 */
package com.ralvevan.facerrel.ui.activities;

import android.content.Intent;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {
    final SplashActivity activity;
    SplashTimerTask(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }
    @Override
    public void run() {
        Intent intent = new Intent("actionEndSplash");
        activity.sendBroadcast(intent);
    }
}
