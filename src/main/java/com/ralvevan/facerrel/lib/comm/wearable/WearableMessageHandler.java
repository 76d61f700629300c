package com.ralvevan.facerrel.lib.comm.wearable;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.wearable.DataMap;
import com.ralvevan.facerrel.lib.data.device.cache.handler.ModelHandler;
import com.ralvevan.facerrel.lib.steps.StepCountProvider;
import com.ralvevan.facerrel.lib.weather.WeatherManager;
import com.ralvevan.facerrel.lib.core.services.datasource.wifi.WifiDataSource2;
import com.ralvevan.facerrel.lib.model.BatteryState;
import com.ralvevan.facerrel.lib.model.BatteryStateFactory;
import com.ralvevan.facerrel.lib.model.ImmutableWifiState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A process-wide singleton that acts on only the battery, weather, step count and wifi messages
 * and ignores the rest.
 */
public class WearableMessageHandler implements WearableMessageListener {

    /**
     * Guarded by the synchronized getInstance; the first Context passed decides which application
     * context is kept.
     */
    private static WearableMessageHandler instance = null;

    /* methods */
    public static synchronized WearableMessageHandler getInstance(Context context) {
        // Create a new WearableMessageHandler if we haven't initialized one yet.
        if (instance == null) {
            instance = new WearableMessageHandler(context);
        }

        // Return the existing or created WearableMessageHandler.
        return instance;
    }

    /* properties */
    protected final Context context;

    /* constructors */
    protected WearableMessageHandler(Context context) {
        // Keeps the application context so the static singleton does not hold a service or
        // activity alive.
        this.context = context.getApplicationContext();
    }

    /* listener implementations */
    @Override
    public void onNodeConnected() {
        // Do nothing
    }

    @Override
    public void onWatchfaceSync(DataMap dm) {
        // Do nothing
    }

    @Override
    public void onBatteryStateRequest(byte[] bytes) {
        // Do nothing
    }

    @Override
    public void onWeatherStateRequest(byte[] bytes) {
        // Tell the weather manager to reload the weather conditions, and update if necessary.
        WeatherManager.getInstance(context).refresh();
    }

    @Override
    public void onWatchfaceSyncRequest(byte[] bytes) {
        // Do nothing
    }

    @Override
    public void onUncaughtException(byte[] bytes) {
        // Do nothing
    }

    @Override
    public void onAnalyticsState(byte[] bytes) {
        // Do nothing
    }

    @Override
    public void onUpdateSuperProperties(byte[] bytes) {
        // Do nothing
    }

    @Override
    public void onWearableDeviceInfo(byte[] bytes) {
        // Do nothing
    }

    @Override
    public void onBatteryState(byte[] bytes) {
        // Validate the bytes are not empty.
        if (bytes != null && bytes.length > 0) {
            // Parse the bytes into a JSONObject.
            JSONObject json = null;

            try {
                // Decodes with the platform default charset, so the sender must use a compatible
                // encoding such as UTF-8.
                json = new JSONObject(new String(bytes));
            } catch (JSONException e) {
                // On a parse failure json stays null and the message is dropped without further
                // action.
                Log.w(getClass().getSimpleName(), "Encountered an unexpected JSONException while attempting to create a JSONObject from received message data; aborting, data was not received.", e);
            }

            // If we were able to parse the JSONObject, process the result.
            if (json != null) {
                // Parse the BatteryState from the JSON.
                BatteryState collection = BatteryStateFactory.fromJSONObject(json);

                // Make sure the collection is of a valid type.
                if (collection != null) {
                    // Retrieve the appropriate model handler for this collection.
                    ModelHandler handler = ModelHandler.getInstance(context, collection.getDeviceType());

                    // Make sure we have a valid ModelHandler for this collection.
                    if (handler != null) {
                        // Process the payload through the ModelHandler.
                        handler.handle(collection);
                    }
                }
            }
        }
    }

    @Override
    public void onWeatherState(byte[] bytes) {
        // Validate the bytes are not empty.
        if (bytes != null && bytes.length > 0) {
            // Parse the bytes into a JSONObject.
            JSONObject json = null;

            try {
                json = new JSONObject(new String(bytes));
            } catch (JSONException e) {
                Log.w(getClass().getSimpleName(), "Encountered an unexpected JSONException while attempting to create a JSONObject from received message data; aborting, data was not received.", e);
            }

            // If we were able to parse the JSONObject, process the result.
            if (json != null) {
                // Tell the weather manager to update the current weather conditions, and if necessary load new conditions.
                WeatherManager.getInstance(context).updateState(json);
            }
        }
    }

    @Override
    public void onStepCountState(byte[] bytes) {
        // Validate the bytes are not empty.
        if (bytes != null && bytes.length > 0) {
            // Parse the bytes into a Long.
            Long unit = null;

            try {
                // Catches any Exception so that non-numeric text, or a value outside the long
                // range such as "99999999999999999999", is logged and dropped.
                unit = Long.valueOf(new String(bytes));
            } catch (Exception e) {
                Log.w(getClass().getSimpleName(), "Encountered an unexpected Exception while attempting to create a Long from received message data; aborting, data was not received.", e);
            }

            // If we were able to parse the Long, process the result.
            if (unit != null) {
                // Pass the value on to the step count provider.
                StepCountProvider.getInstance(context).updateState(unit);
            }
        }
    }

    @Override
    public void onEventWatchfaceSet(byte[] bytes) {
        // Do nothing
    }

    @Override
    public void onAsyncPreferenceSync(byte[] bytes) {
        // Do nothing
    }

    @Override
    public void onWatchstyleChange(byte[] bytes) {
        // Do nothing
    }

    /**
     * Unlike the other handlers there is no try here: non-numeric bytes make Integer.valueOf throw
     * NumberFormatException out to the dispatcher.
     */
    @Override
    public void onWifiState(byte[] bytes) {
        // Validate the bytes are not empty.
        if (bytes != null && bytes.length > 0) {
            // Parse the bytes into a signal level.
            int level = Integer.valueOf(new String(bytes));

            // Update the signal level state data source.
            WifiDataSource2.getInstance(context).updateState(new ImmutableWifiState(level));
        }
    }

    /**
     * The bytes are ignored; any request triggers a refresh.
     */
    @Override
    public void onWifiStateRequest(byte[] bytes) {
        // Retrieve SignalLevelState update.
        WifiDataSource2 source = WifiDataSource2.getInstance(context);

        // Refresh the data, force an update broadcast.
        if (source != null) {
            source.refresh();
        }
    }

}
