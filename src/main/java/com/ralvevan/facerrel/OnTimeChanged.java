/*
 * Receives any broadcast, whatever its action, and re-sends it inside this app as a RELOAD_TIME
 * local broadcast through LocalBroadcastManager.
 */
package com.ralvevan.facerrel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class OnTimeChanged extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // When user changed the Time Manually:
        Intent i = new Intent("com.ralvevan.facerrel.RELOAD_TIME");
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }
}
