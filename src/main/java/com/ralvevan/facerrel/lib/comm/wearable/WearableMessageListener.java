/*
 * Declares the callbacks that the wearable message service fans out to each registered listener:
 * one for a peer connecting, one for a synced data map, and one for each message path, which
 * receives that message's raw payload bytes.
 */
package com.ralvevan.facerrel.lib.comm.wearable;

import com.google.android.gms.wearable.DataMap;

public interface WearableMessageListener {

    /* generic methods */
    void onNodeConnected();

    /* generic data items */
    void onWatchfaceSync(DataMap itemMap);

    /* specific messages */
    void onBatteryStateRequest(byte[] msgBytes);
    void onWeatherStateRequest(byte[] msgBytes);
    void onWatchfaceSyncRequest(byte[] msgBytes);
    void onUncaughtException(byte[] msgBytes);

    void onAnalyticsState(byte[] msgBytes);
    void onUpdateSuperProperties(byte[] msgBytes);
    void onWearableDeviceInfo(byte[] msgBytes);

    /**
     * WearableMessageHandler reads battery and weather payloads as JSON text and step and wifi
     * payloads as decimal numbers, and ignores null or empty arrays.
     */
    void onBatteryState(byte[] msgBytes);
    void onWeatherState(byte[] msgBytes);
    void onStepCountState(byte[] msgBytes);
    void onEventWatchfaceSet(byte[] msgBytes);
    void onAsyncPreferenceSync(byte[] msgBytes);
    void onWatchstyleChange(byte[] msgBytes);

    void onWifiState(byte[] msgBytes);
    void onWifiStateRequest(byte[] msgBytes);

}
