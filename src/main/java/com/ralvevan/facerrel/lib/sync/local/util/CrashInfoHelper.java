/*
 * Holds crash context in static fields: the last synced and last viewed watchface IDs and the
 * array of faces on the device. UncaughtExceptionDataMapBuilder.build reads these fields when it
 * packs a crash report. Every accessor is synchronized on the class, and each value is null until
 * it is first set.
 */
package com.ralvevan.facerrel.lib.sync.local.util;

import android.util.Log;

public class CrashInfoHelper {

    private static String lastSyncedWatchfaceID = null;
    private static String lastViewedWatchfaceID = null;
    private static String[] currentWatchfacesOnDevice = null;

    public static synchronized void setLastSyncedWatchfaceID(String id) {
        lastSyncedWatchfaceID = id;
    }

    public static synchronized String getLastSyncedWatchfaceID() {
        return lastSyncedWatchfaceID;
    }

    public static synchronized void setLastViewedWatchfaceID(String id) {
        lastViewedWatchfaceID = id;
    }

    public static synchronized String getLastViewedWatchfaceID() {
        return lastViewedWatchfaceID;
    }

    public static synchronized void setCurrentWatchfacesOnDevice(String[] watchfaces) {
        Log.d("crashlytics", "Setting watchfaces to crashlytics");
        // Stores the caller's array reference as given, so build reads whatever that array holds
        // at crash time.
        currentWatchfacesOnDevice = watchfaces;
    }

    public static synchronized String[] getCurrentWatchfacesOnDevice() {
        return currentWatchfacesOnDevice;
    }
}
