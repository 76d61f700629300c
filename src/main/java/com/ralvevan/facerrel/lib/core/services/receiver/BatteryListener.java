/*
 * Callback for battery intents, including low and okay actions, forwarded by
 * BatteryChangeReceiver.
 */
package com.ralvevan.facerrel.lib.core.services.receiver;

import android.content.Intent;

public interface BatteryListener {

    /**
     * Provide a Battery-related Intent Change Event.
     *
     * @param batteryState the current intent for the battery.
     */
    public void onBatteryEvent(Intent batteryState);
}
