/*
 * Waits for the advertisement-received broadcast and, when its AdManager holds a pending ad, has
 * the manager show it in its view.
 */
package com.ralvevan.facerrel.utils.advertisement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AdReceiver extends BroadcastReceiver {

    final AdManager manager;

    AdReceiver(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent.getAction().equals("actionAdvertisementReceived") &&
                manager.pendingAd != null) {

            manager.showAd(manager.pendingAd);
        }
    }
}
