package com.ralvevan.facerrel.lib.sync.local;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.wearable.DataMap;
import com.ralvevan.facerrel.lib.model.BatteryState;
import com.ralvevan.facerrel.lib.model.BatteryStateFactory;
import com.ralvevan.facerrel.lib.model.ImmutableWifiState;
import com.ralvevan.facerrel.lib.sync.local.provenance.battery.BatteryDataSource;
import com.ralvevan.facerrel.lib.sync.local.provenance.fitness.StepCountDataSource;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.WeatherMan;
import com.ralvevan.facerrel.lib.sync.local.provenance.wifi.WifiDataSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles various Sync events using mapped handlers.
 */
public class FacerSyncBehavior implements LocalSyncService.SyncEventListener {

    protected final Context context;
    /**
     * Lazily created by getInstance and then shared by every caller for the life of the process.
     */
    private static FacerSyncBehavior instance;

    /**
     * Synchronized so two callers racing on first use still get the same instance; the context of
     * the first call wins and later contexts are ignored.
     */
    public static synchronized FacerSyncBehavior getInstance(Context context){
        if(instance == null){
            instance = new FacerSyncBehavior(context);
        }
        return instance;
    }

    protected FacerSyncBehavior(Context context){
        // Holds the application context rather than the caller's, so the process-wide singleton
        // does not keep a service or activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * @see com.ralvevan.facerrel.lib.sync.local.LocalSyncService.SyncEventListener
     */
    @Override
    public void onNewPeerConnected() {
        //no-op
    }

    @Override
    public void onBatteryStateRequested(byte[] messageData) {
        //no-op
    }

    @Override
    public void onWeatherStateRequested(byte[] messageData) {
        // Weather requests are answered by an async refresh; the request payload is not read.
        WeatherMan.getInstance(context).updateAsync(true);
    }

    @Override
    public void onWatchfaceSyncRequested(byte[] messageData) {
        //no-op
    }

    @Override
    public void onUncaughtExceptionReceived(byte[] messageData) {
        //no-op
    }

    @Override
    public void onAnalyticsMessageReceived(byte[] messageData) {
        //no-op
    }

    @Override
    public void onAnalyticsUpdateSuperProperty(byte[] messageData) {
        //no-op
    }

    @Override
    public void onAnalyticsWearableDeviceInfoReceived(byte[] messageData) {
        //no-op
    }

    /**
     * Updates the battery data source to use data received from remote endpoint.
     *
     * @param messageData to be parsed
     */
    @Override
    public void onBatteryStateReceived(byte[] messageData) {
        // Null or empty payloads are dropped without logging.
        if(messageData != null && messageData.length > 0) {
            //Read in json associated
            JSONObject jsonObject;
            try {
                // Decodes with the platform default charset, so the sender must encode the JSON
                // compatibly.
                jsonObject = new JSONObject(new String(messageData));
            } catch (JSONException e) {
                Log.w(this.getClass().getSimpleName(),"Encountered an unexpected JSONException while attempting to create a JSONObject from received message data; aborting, data was not received.",e);
                // Malformed JSON leaves the current battery state untouched.
                return;
            }
            //Create a battery state object
            BatteryState state = BatteryStateFactory.fromJSONObject(jsonObject);
            // A null state from the factory, or no remote source for its device type, also leaves
            // the current state untouched.
            if(state != null) {
                //Attempt to use the state object to update the current battery state
                BatteryDataSource source = BatteryDataSource.getRemoteInstance(context,state.getDeviceType());
                //Update the source
                if(source != null) {
                    // The received state replaces, rather than merges with, the state held by the
                    // remote source for that device type.
                    source.overrideState(state);
                }
            }
        }
    }

    @Override
    public void onWeatherStateReceived(byte[] messageData) {
        // Same guard and JSON handling as onBatteryStateReceived; the parsed object is passed to
        // WeatherMan unvalidated.
        if(messageData != null && messageData.length > 0) {
            //Read in json associated
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(new String(messageData));
            } catch (JSONException e) {
                Log.w(this.getClass().getSimpleName(),"Encountered an unexpected JSONException while attempting to create a JSONObject from received message data; aborting, data was not received.",e);
                return;
            }
            WeatherMan.getInstance(context).overrideState(jsonObject);
        }
    }

    @Override
    public void onStepCountStateReceived(byte[] messageData) {
        if(messageData != null && messageData.length > 0) {
            //Read in step count value
            long stepCountValue;
            try {
                // Payload must be a plain decimal number such as "1234"; any parse failure,
                // including a NumberFormatException, is caught, logged and ignored.
                stepCountValue = Long.valueOf(new String(messageData));
            } catch (Exception e) {
                Log.w(this.getClass().getSimpleName(),"Encountered an unexpected Exception while attempting to create a Long from received message data; aborting, data was not received.",e);
                return;
            }
            StepCountDataSource.getInstance(context).overrideState(stepCountValue);
        }
    }

    @Override
    public void onEventWatchfaceSet(byte[] messageData) {
        //no-op
    }

    @Override
    public void onAsyncPreferenceSync(byte[] messageData) {
        //no-op
    }

    @Override
    public void onWatchfaceSyncReceived(DataMap dataMap) {
        //no-op
    }

    @Override
    public void onWatchStyleChangeReceived(byte[] messageData) {
        //no-op
    }

    /**
     * Updates local DS wifi value with value received from remote peer.
     *
     * @param messageData payload that'll be parsed
     */
    @Override
    public void onWifiStateReceived(byte[] messageData) {
        // Unlike the step count handler, a non-numeric payload here is not caught, so the
        // NumberFormatException from Integer.valueOf reaches the caller.
        if (messageData != null && messageData.length > 0) {
            //Get wifi value
            int wifiValue = Integer.valueOf(new String(messageData));
            //Use the convenience method in WifiDS to override wifiValue
            WifiDataSource.getInstance(context).overrideState(new ImmutableWifiState(wifiValue));
        }
    }

    /**
     * Triggers an async update of the local wifi data source.
     *
     * @param messageData request payload, unused
     */
    @Override
    public void onWifiStateRequested(byte[] messageData) {
        //Update WifiDataSource async
        WifiDataSource wifiDataSource = WifiDataSource.getInstance(context);
        // Wifi requests are answered by an async refresh of the local source; the request payload
        // is not read.
        if (wifiDataSource != null) {
            wifiDataSource.updateAsync();
        }
    }
}
