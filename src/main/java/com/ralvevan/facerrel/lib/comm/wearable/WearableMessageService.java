package com.ralvevan.facerrel.lib.comm.wearable;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes wearable data and message paths to every registered listener; the shared handler is
 * registered in onCreate.
 */
public class WearableMessageService extends BaseWearableService {

    /* properties */
    protected WearableMessageHandler listener;
    /**
     * Guarded by this service's lock for add and remove; the dispatch loops iterate a snapshot.
     */
    private final List<WearableMessageListener> listeners = new ArrayList<>();

    /* overrides */
    @Override
    public synchronized void onCreate() {
        // Initialize the listener if need be.
        if (listener == null) {
            // Passing the service as Context is fine because the handler keeps only its
            // application context.
            listener = WearableMessageHandler.getInstance(this);
        }

        // Add the handler as our primary listener.
        addListener(listener);

        // Call super method.
        super.onCreate();
    }

    @Override
    public synchronized void onDestroy() {
        // Remove the current listener.
        removeListener(listener);

        // Call super method.
        super.onDestroy();
    }

    /**
     * Only the watchface sync data path is handled; any other path is ignored.
     */
    @Override
    protected synchronized void dispatchData(String path, DataMap itemMap) {
        // Call super method.
        super.dispatchData(path, itemMap);

        // Call the correct internal message path.
        switch (path) {
            case "/facer/WATCHFACE_SYNC":
                for (WearableMessageListener layer : getListeners()) {
                    layer.onWatchfaceSync(itemMap);
                }
                break;
        }
    }

    /**
     * Path strings must match the sender exactly; an unknown path falls through the switch and is
     * ignored.
     */
    @Override
    protected void dispatchMessage(String path, byte[] msgBytes) {
        // Call super method.
        super.dispatchMessage(path, msgBytes);

        // Call the correct internal message path.
        switch (path) {
            // getListeners returns a snapshot taken under the lock, so adding or removing a
            // listener during this loop does not affect the iteration.
            case "/facer/BATTERY_STATE_REQUEST":
                for (WearableMessageListener layer : getListeners()) {
                    layer.onBatteryStateRequest(msgBytes);
                }
                break;
            case "/facer/BATTERY_STATE":
                for (WearableMessageListener layer : getListeners()) {
                    layer.onBatteryState(msgBytes);
                }
                break;
            case "/facer/WEATHER_STATE_REQUEST":
                for (WearableMessageListener layer : getListeners()) {
                    layer.onWeatherStateRequest(msgBytes);
                }
                break;
            case "/facer/WEATHER_STATE":
                for (WearableMessageListener layer : getListeners()) {
                    layer.onWeatherState(msgBytes);
                }
                break;
            case "/facer/STEP_COUNT_STATE":
                for (WearableMessageListener layer : getListeners()) {
                    layer.onStepCountState(msgBytes);
                }
                break;
            case "/facer/WATCHFACE_SYNC_REQUEST":
                for (WearableMessageListener layer : getListeners()) {
                    layer.onWatchfaceSyncRequest(msgBytes);
                }
                break;
            case "/facer/UNCAUGHT_EXCEPTION":
                for (WearableMessageListener layer : getListeners()) {
                    layer.onUncaughtException(msgBytes);
                }
                break;
            case "/facer/ANALYTICS_STATE":
                for (WearableMessageListener layer : getListeners()) {
                    layer.onAnalyticsState(msgBytes);
                }
                break;
            case "/facer/UPDATE_SUPER_PROPERTIES":
                for (WearableMessageListener layer : getListeners()) {
                    layer.onUpdateSuperProperties(msgBytes);
                }
                break;
            case "/facer/WEARABLE_DEVICE_INFO":
                for (WearableMessageListener layer : getListeners()) {
                    layer.onWearableDeviceInfo(msgBytes);
                }
                break;
            case "/facer/WATCHSTYLE_CHANGE":
                for (WearableMessageListener layer : getListeners()) {
                    layer.onWatchstyleChange(msgBytes);
                }
                break;
            case "/facer/EVENT_WATCHFACE_SET":
                for (WearableMessageListener layer : getListeners()) {
                    layer.onEventWatchfaceSet(msgBytes);
                }
                break;
            case "/facer/ASYNC_PREFERENCE_SYNC_PATH":
                for (WearableMessageListener layer : getListeners()) {
                    layer.onAsyncPreferenceSync(msgBytes);
                }
                break;
            case "/facer/WIFI_STATE":
                for (WearableMessageListener layer : getListeners()) {
                    layer.onWifiState(msgBytes);
                }
                break;
            case "/facer/WIFI_STATE_REQUEST":
                for (WearableMessageListener layer : getListeners()) {
                    layer.onWifiStateRequest(msgBytes);
                }
                break;
        }
    }

    /**
     * Reads a snapshot of the list, like the other dispatch paths.
     */
    @Override
    public void onPeerConnected(Node peer) {
        // Call super method.
        super.onPeerConnected(peer);

        // Run through all the WearableMessageListeners and inform of a peer connection.
        for (WearableMessageListener listener : getListeners()) {
            listener.onNodeConnected();
        }
    }

    protected synchronized List<WearableMessageListener> getListeners() {
        return new ArrayList<>(listeners);
    }

    /**
     * Duplicates are allowed; a listener added twice receives each event twice.
     */
    public synchronized void addListener(WearableMessageListener layer) {
        listeners.add(layer);
    }

    /**
     * Removes only the first matching instance, so a listener added twice needs two removals.
     */
    public synchronized boolean removeListener(WearableMessageListener layer) {
        // If the layer exists for us to remove, remove it.
        return listeners.remove(layer);
    }

}
