/*
 * Supplies the Wi-Fi signal level as a WifiState that is kept in a preference between runs. load
 * returns the stored state unless the call is forced or the one-minute update timer is due, and in
 * those cases it reads a fresh level from the system Wi-Fi service. A second, ten-minute timer is
 * shared with WifiStateListener and WifiSyncTask, which use it to throttle sending the level
 * onward.
 */
package com.ralvevan.facerrel.lib.core.services.datasource.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ralvevan.facerrel.lib.sync.data.source.DataListener;
import com.ralvevan.facerrel.lib.sync.data.source.DataSource2;
import com.ralvevan.facerrel.lib.prefs.ModelPreference;
import com.ralvevan.facerrel.lib.model.ImmutableWifiState;
import com.ralvevan.facerrel.lib.model.WifiState;
import com.ralvevan.facerrel.lib.f.PersistentTimer;

import java.util.concurrent.TimeUnit;

public class WifiDataSource2 extends DataSource2<WifiState> {

    /* STATIC VARIABLES */
    private static WifiDataSource2 instance = null;
    private static WifiDataSource2 fallbackInstance = null;

    /* STATIC CONSTANTS */
    public static final TimeUnit updateUnit = TimeUnit.MINUTES;
    public static final TimeUnit syncUnit = TimeUnit.MINUTES;

    /* INSTANCE VARIABLES */
    Context context;
    private final PersistentTimer updateLatch;
    protected final DataListener<WifiState> listener;
    final PersistentTimer syncLatch;

    /* STATIC METHODS */
    public static synchronized WifiDataSource2 getInstance(Context context) {

        //Provide a default instance if one hasn't been instantiated since App startup.
        if (instance == null) {

            //Initialize the primary instance
            instance = new WifiDataSource2(context);
            // Only the shared instance hooks up its own listener; objects made with the public
            // constructor send nothing unless a listener is added.
            instance.addListener(instance.listener);
        }
        return instance;
    }

    /* CONSTRUCTOR */

    public WifiDataSource2(Context context) {
        super(new ModelPreference(context, "WifiDataSourceState"));

        this.context = context;
        this.listener = new WifiStateListener(this);

        //Initialize an update latch to determine the rate at which we refresh the wifi signal level.
        updateLatch = new PersistentTimer(context, "WifiDataSourceStateUpdateLatch", 1L, updateUnit);
        // Refreshing is allowed every 1 minute and syncing every 10 minutes, and each timer is
        // keyed by its own fixed name.
        syncLatch = new PersistentTimer(context, "WifiDataSourceStateSyncLatch", 10L, syncUnit);
    }

    /* METHODS */

    @Override
    public WifiState getValue() {
        return this.getCurrentState();
    }

    @Override
    protected WifiState load(boolean forceUpdate) {
        return getStateOrFresh(forceUpdate);
    }

    protected WifiState getStateOrFresh(boolean forceUpdate) {

        //Check whether an update needs to be fetched
        WifiState currentState = this.getCurrentState();
        // The timestamp is recorded before the read, so a read that throws still waits a full
        // interval before the next attempt unless it is forced.
        if (currentState == null || this.updateLatch.isDue() || forceUpdate) {

            //Return a fresh state instance
            updateLatch.recordTimestamp(context);
            return new ImmutableWifiState(readSignalLevel());
        }

        //Return the stored state
        return currentState;
    }

    private int readSignalLevel() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // calculateSignalLevel with 5 levels maps the RSSI to a value from 0 to 4.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        //Scale the RSSI to five signal levels
        return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
    }

    /* ACCESSORS + MUTATORS */

    public WifiState getCurrentState() {
        // Never returns null: with no stored value it gives a state of level 0, which is also what
        // getValue reports before the first load.
        return super.getValue() != null ? super.getValue() : new ImmutableWifiState(0);
    }
}
