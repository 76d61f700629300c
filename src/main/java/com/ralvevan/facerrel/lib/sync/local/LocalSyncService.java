package com.ralvevan.facerrel.lib.sync.local;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom wearable sync service that conforms to Facer specs using defined paths for each endpoint.
 */
public class LocalSyncService extends WearableSyncService {

    //Root path properties
    public static final String FACER_BASE_PATH = "/facer";
    /**
     * Every path is FACER_BASE_PATH, SEPARATOR and a name, e.g. "/facer/BATTERY_STATE"; both peers
     * must use the same strings for messages to match.
     */
    public static final String SEPARATOR = "/";

    //Battery information
    public static final String BATTERY_STATE_PATH = FACER_BASE_PATH + SEPARATOR + "BATTERY_STATE";
    public static final String BATTERY_STATE_REQUEST_PATH =
            FACER_BASE_PATH + SEPARATOR + "BATTERY_STATE_REQUEST";
    /**
     * An action string, not a message path, so handleMessageEvent never matches it.
     */
    public static final String ACTION_SEND_BATTERY_STATE =
            "com.littlelabs.facer.ACTION_SEND_BATTERY_STATE";

    //Wifi Info
    public static final String WIFI_STATE_PATH = FACER_BASE_PATH + SEPARATOR + "WIFI_STATE";
    public static final String WIFI_STATE_REQUEST_PATH =
            FACER_BASE_PATH + SEPARATOR + "WIFI_STATE_REQUEST";

    public static final String WEATHER_STATE_PATH = FACER_BASE_PATH + SEPARATOR + "WEATHER_STATE";
    public static final String WEATHER_STATE_REQUEST_PATH =
            FACER_BASE_PATH + SEPARATOR + "WEATHER_STATE_REQUEST";
    public static final String STEP_COUNT_STATE_PATH =
            FACER_BASE_PATH + SEPARATOR + "STEP_COUNT_STATE";
    public static final String WATCHFACE_SYNC_PATH =
            FACER_BASE_PATH + SEPARATOR + "WATCHFACE_SYNC";
    public static final String WATCHFACE_SYNC_REQUEST_PATH =
            FACER_BASE_PATH + SEPARATOR + "WATCHFACE_SYNC_REQUEST";
    public static final String UNCAUGHT_EXCEPTION_PATH = FACER_BASE_PATH + SEPARATOR + "UNCAUGHT_EXCEPTION";
    public static final String ANALYTICS_STATE_PATH = FACER_BASE_PATH + SEPARATOR + "ANALYTICS_STATE";
    public static final String ANALYTICS_UPDATE_SUPER_PROP_PATH = FACER_BASE_PATH + SEPARATOR + "UPDATE_SUPER_PROPERTIES";
    public static final String ANALYTICS_WEARABLE_DEVICE_INFO_PATH = FACER_BASE_PATH + SEPARATOR + "WEARABLE_DEVICE_INFO";

    //Analytics event
    public static final String ANALYTICS_EVENT = "AnalyticsEvent";
    /**
     * Values of these analytics and watchface constants are read by unshown code; keep them
     * unchanged so the peer still matches them.
     */
    public static final String ANALYTICS_EVENT_SESSION_START = "Watchface Daily Session";
    public static final String ANALYTICS_EVENT_SESSION_START_COUNT = "Activation Count";

    public static final String WATCHFACE_ID = "currentWatchfaceId";
    public static final String WATCHFACE_TITLE = "currentWatchfaceTitle";
    public static final String EXTRA_DEVICEID = "DeviceID";

    //events for watchface listeners
    public static final String WATCHSTYLE_CHANGE_PATH = FACER_BASE_PATH + SEPARATOR + "WATCHSTYLE_CHANGE";
    /**
     * Paths here differ only by suffix from the request and state pairs above; each must stay
     * unique or the switch in handleMessageEvent will not compile.
     */
    public static final String EVENT_WATCHFACE_SET_PATH = FACER_BASE_PATH + SEPARATOR + "EVENT_WATCHFACE_SET";

    //async preference sync
    public static final String ASYNC_PREFERENCE_SYNC_PATH = FACER_BASE_PATH + SEPARATOR + "ASYNC_PREFERENCE_SYNC_PATH";

    /**
     * Interface that defines response methods.
     */
    public interface SyncEventListener {

        /**
         * Handle a new peer connection.
         */
        void onNewPeerConnected();

        /**
         * Handle an incoming battery state request
         *
         * @param messageData containing request, may be null
         */
        void onBatteryStateRequested(byte[] messageData);

        /**
         * Handle an incoming weather state request
         *
         * @param messageData containing request, may be null
         */
        void onWeatherStateRequested(byte[] messageData);

        /**
         * Handle an incoming watchface sync request
         *
         * @param messageData containing the request, may be null
         */
        void onWatchfaceSyncRequested(byte[] messageData);

        /**
         * Handle uncaught exception message
         *
         * @param messageData
         */
        void onUncaughtExceptionReceived(byte[] messageData);

        /**
         * Handle analytics
         *
         * @param messageData
         */
        void onAnalyticsMessageReceived(byte[] messageData);

        /**
         * Handle analytics_update_super_property
         *
         * @param messageData
         */
        void onAnalyticsUpdateSuperProperty(byte[] messageData);

        /**
         * Handle analytics_wearable_device_info
         *
         * @param messageData
         */
        void onAnalyticsWearableDeviceInfoReceived(byte[] messageData);

        /**
         * Handle an incoming battery state update
         *
         * @param messageData containing state update, may be null
         */
        void onBatteryStateReceived(byte[] messageData);

        /**
         * Handle an incoming weather state update
         *
         * @param messageData containing state update, may be null
         */
        void onWeatherStateReceived(byte[] messageData);

        /**
         * Handle an incoming step count state update
         *
         * @param messageData containing state update, may be null
         */
        void onStepCountStateReceived(byte[] messageData);

        /**
         * Handle an incoming watchface sync
         *
         * @param dataMap containing the sync data
         */
        void onWatchfaceSyncReceived(DataMap dataMap);

        /**
         * Receives the raw payload sent on WATCHSTYLE_CHANGE_PATH.
         */
        void onWatchStyleChangeReceived(byte[] messageData);

        /**
         * Called when a watchface is set
         *
         * @param messageData
         */
        void onEventWatchfaceSet(byte[] messageData);

        /**
         * Called when an async preference needs to be synchronized
         *
         * @param messageData
         */
        void onAsyncPreferenceSync(byte[] messageData);

        /**
         * Handle an incoming wifi state update.
         *
         * @param messageData containing a state update, may be null.
         */
        void onWifiStateReceived(byte[] messageData);

        /**
         * Handle an incoming wifi state request.
         *
         * @param messageData containing a state request, may be null.
         */
        void onWifiStateRequested(byte[] messageData);

    }

    /**
     * FacerSyncBehavior object
     */
    protected FacerSyncBehavior syncBehavior;

    /**
     * Instance of all event listeners
     */
    private final List<SyncEventListener> listeners = new ArrayList<SyncEventListener>();

    /**
     * @see com.ralvevan.facerrel.lib.sync.local.WearableSyncService
     */
    @Override
    public synchronized void onCreate() {
        //Init syncBehavior
        if(syncBehavior == null) {
            // Reuses the process-wide behavior instance, so a recreated service registers the same
            // object again.
            syncBehavior = FacerSyncBehavior.getInstance(this);
        }
        //Register facer behavior as listener
        registerEventListener(syncBehavior);
        // Registration happens before super.onCreate, so the listener is in place before the API
        // client connects.
        super.onCreate();
    }

    @Override
    public synchronized void onDestroy() {
        //Unregister facer behavior as listener
        unregisterEventListener(syncBehavior);
        // Unregistering first stops the behavior receiving events while the parent tears down its
        // client.
        super.onDestroy();
    }

    /**
     * Synchronize data to all event listeners.
     *
     * @param path     of an incoming data sync item
     * @param dataMap containing that item
     */
    @Override
    protected synchronized void handleDataEvent(String path, DataMap dataMap) {
        // The parent hook is a no-op; calling it keeps any future base behavior in effect.
        super.handleDataEvent(path, dataMap);

        // Only watchface sync arrives as a data item; every other path is handled as a message in
        // handleMessageEvent.
        switch (path) {
            case WATCHFACE_SYNC_PATH:
                //Send to listeners
                for (SyncEventListener listener : getEventListeners()) {
                    //Send each listener the message
                    listener.onWatchfaceSyncReceived(dataMap);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Communicate event changes to registered listeners.
     *
     * @param path     of an incoming message event
     * @param messageData containing that message's payload
     */
    @Override
    protected void handleMessageEvent(String path, byte[] messageData) {
        // Not synchronized, unlike handleDataEvent, so message dispatch can run alongside a
        // registration change on the same list.
        super.handleMessageEvent(path, messageData);
        // Each path fans out to every registered listener in registration order; a listener that
        // throws stops delivery to the ones after it.
        switch (path) {
            case BATTERY_STATE_REQUEST_PATH:
                //Send to listeners
                for (SyncEventListener listener : getEventListeners()) {
                    //Send each listener the message
                    listener.onBatteryStateRequested(messageData);
                }
                break;

            case BATTERY_STATE_PATH:
                //Send to listeners
                for (SyncEventListener listener : getEventListeners()) {
                    //Send each listener the message
                    listener.onBatteryStateReceived(messageData);
                }
                break;

            case WEATHER_STATE_REQUEST_PATH:
                //Send to listeners
                for (SyncEventListener listener : getEventListeners()) {
                    //Send each listener the message
                    listener.onWeatherStateRequested(messageData);
                }
                break;

            case WEATHER_STATE_PATH:
                //Send to listeners
                for (SyncEventListener listener : getEventListeners()) {
                    //Send each listener the message
                    listener.onWeatherStateReceived(messageData);
                }
                break;

            case STEP_COUNT_STATE_PATH:
                //Send to listeners
                for (SyncEventListener listener : getEventListeners()) {
                    //Send each listener the message
                    listener.onStepCountStateReceived(messageData);
                }
                break;

            case WATCHFACE_SYNC_REQUEST_PATH:
                //Send to listeners
                for (SyncEventListener listener : getEventListeners()) {
                    //Send each listener the message
                    listener.onWatchfaceSyncRequested(messageData);
                }
                break;

            case UNCAUGHT_EXCEPTION_PATH:
                //Send to listeners
                for (SyncEventListener listener : getEventListeners()) {
                    //Send each listener the message
                    listener.onUncaughtExceptionReceived(messageData);
                }
                break;

            case ANALYTICS_STATE_PATH:
                //Send to listeners
                for (SyncEventListener listener : getEventListeners()) {
                    //Send each listener the message
                    listener.onAnalyticsMessageReceived(messageData);
                }
                break;

            case ANALYTICS_UPDATE_SUPER_PROP_PATH:
                //Send to listeners
                for (SyncEventListener listener : getEventListeners()) {
                    //Send each listener the message
                    listener.onAnalyticsUpdateSuperProperty(messageData);
                }
                break;

            case ANALYTICS_WEARABLE_DEVICE_INFO_PATH:
                //Send to listeners
                for (SyncEventListener listener : getEventListeners()) {
                    //Send each listener the message
                    listener.onAnalyticsWearableDeviceInfoReceived(messageData);
                }
                break;

            case WATCHSTYLE_CHANGE_PATH:
                //Send to listeners
                for (SyncEventListener listener : getEventListeners()) {
                    //Send each listener the message
                    listener.onWatchStyleChangeReceived(messageData);
                }
                break;

            case EVENT_WATCHFACE_SET_PATH:
                //Send to listeners
                for (SyncEventListener listener : getEventListeners()) {
                    //Send each listener the message
                    listener.onEventWatchfaceSet(messageData);
                }
                break;

            case ASYNC_PREFERENCE_SYNC_PATH:
                //Send to listeners
                for (SyncEventListener listener : getEventListeners()) {
                    //Send each listener the message
                    listener.onAsyncPreferenceSync(messageData);
                }
                break;

            case WIFI_STATE_PATH:
                //Send to listeners
                for (SyncEventListener listener : getEventListeners()) {
                    //Send each listener the message
                    listener.onWifiStateReceived(messageData);
                }
                break;

            case WIFI_STATE_REQUEST_PATH:
                //Send to listeners
                for (SyncEventListener listener : getEventListeners()) {
                    //Send each listener the message
                    listener.onWifiStateRequested(messageData);
                }
                break;

            default:
                // Unknown paths are ignored silently.
                break;
        }
    }

    /**
     * Respond to peer connection by notifying all registered listeners.
     *
     * @param peer the newly connected peer, to be handled or ignored at discretion
     */
    @Override
    public void onPeerConnected(Node peer) {
        // Iterates a snapshot from getEventListeners, like the other dispatch paths.
        super.onPeerConnected(peer);
        //Iterate through listeners
        for (SyncEventListener listener : getEventListeners()) {
            //Notify of the new peer
            listener.onNewPeerConnected();
        }
    }

    /**
     * Getter method for retrieving sync event listeners.
     *
     * @return List of SyncEventListener
     */
    protected synchronized List<SyncEventListener> getEventListeners() {
        // Returns a copy taken under the lock, so a caller's iteration is not affected by
        // listeners being added or removed.
        return new ArrayList<>(this.listeners);
    }

    /**
     * Adds the listener to the sync system to be notified of incoming events.
     *
     * @param listener to be registered
     */
    public synchronized void registerEventListener(SyncEventListener listener) {
        // Duplicates are not rejected, so a listener added twice is notified twice per event.
        listeners.add(listener);
    }

    /**
     * Removes the listener from the sync system so it is no longer notified of incoming events.
     *
     * @param listener to be unregistered
     * @return True if the listener was removed, False if no such listener existed.
     */
    public synchronized boolean unregisterEventListener(SyncEventListener listener) {
        // Removes only the first matching entry; a listener added twice stays registered once.
        return listeners.remove(listener);
    }
}
