package com.ralvevan.facerrel.sync.local;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import c.a.a.a.f;

import com.a.a.h;
import com.google.android.gms.wearable.DataMap;
import com.ralvevan.facerrel.lib.model.DeviceType;
import com.ralvevan.facerrel.lib.sync.local.util.UncaughtExceptionDataMapBuilder;
import com.ralvevan.facerrel.lib.data.device.cache.handler.ModelHandler;
import com.ralvevan.facerrel.sync.gcm.GCMConfigurator;
import com.ralvevan.facerrel.sync.local.cycler.CyclerService;
import com.ralvevan.facerrel.utils.AnalyticsTracker;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Impl. for the app's custom handler.
 */
public class WearableMessageHandler extends com.ralvevan.facerrel.lib.comm.wearable.WearableMessageHandler {

    //Instance Variables Start.
    private static WearableMessageHandler instance = null;

    //Instance Methods Start.

    /**
     * Get the singleton instance.
     *
     * @param context - The context to use.
     * @return - The singleton instance.
     */
    public static synchronized WearableMessageHandler getInstance(final Context context) {
        // The lazy creation is guarded by the class lock, so concurrent callers all receive the
        // same handler.
        if (instance == null) {
            WearableMessageHandler.instance = new WearableMessageHandler(context);
        }
        return WearableMessageHandler.instance;
    }

    //Protected Constructor. Clients must use the getInstance method.

    /**
     * Constructor.
     *
     * @param context - The context to use.
     */
    protected WearableMessageHandler(final Context context) {
        super(context);
    }

    @Override
    public void onBatteryStateRequest(final byte[] data) {
        super.onBatteryStateRequest(data);

        //Update necessary phone models when the wearable requests them.
        final ModelHandler handler = ModelHandler.getInstance(this.context, DeviceType.PHONE);
        // getInstance may return null for this device type, and in that case the request only
        // reaches the base class.
        if (handler != null) {
            handler.setSyncRequested(true);
        }
    }

    @Override
    public void onWeatherStateRequest(final byte[] data) {
        super.onWeatherStateRequest(data);
    }


    @Override
    public void onUncaughtException(final byte[] data) {
        super.onUncaughtException(data);

        // Null or empty payloads are ignored, because there is nothing to unpack from them.
        if ((data != null) && (data.length > 0)) {
            final DataMap dataMap = DataMap.fromByteArray(data);
            if (dataMap != null) {
                //Try to unbox an Exception from the message.
                Throwable throwable = null;
                try {
                    // If reading fails, throwable stays null and the null branch below logs the
                    // failure a second time, this time without a cause.
                    throwable = UncaughtExceptionDataMapBuilder.extractThrowable(dataMap);
                } catch (IOException e) {
                    Log.e(super.getClass().getSimpleName(),
                            "Received an Uncaught Exception from the wearable, but couldn't unpack it; aborting.", e);
                }

                //If we were able to unbox it, handle it.
                if (throwable == null) {
                    Log.e(super.getClass().getSimpleName(),
                            "Received an Uncaught Exception from the wearable, but couldn't unpack it; aborting.");
                } else {
                    //Create Trace and set up the basics.
                    f.a(this.context, new h());

                    //Add Custom Parameters
                    h.a("wearableException", true);
                    // Each device field is copied from the incoming DataMap so the recorded trace
                    // carries the wearable's details, not the phone's.
                    h.a("board", dataMap.getString("board"));
                    h.a("fingerprint", dataMap.getString("fingerprint"));
                    h.a("product", dataMap.getString("product"));
                    h.a("manufacturer", dataMap.getString("manufacturer"));
                    h.a("model", dataMap.getString("model"));
                    h.a("lastSyncedFace", dataMap.getString("lastSyncedFace"));
                    h.a("lastViewedFace", dataMap.getString("lastViewedFace"));
                    // This is a comma-joined list of face names, or "none" when the array is
                    // missing or empty.
                    h.a("currentWatchfacesOnDevice", this.describeWatchfaces(dataMap));

                    //Record this exception.
                    h.a(throwable);

                    //Notify that we're logging this exception.
                    Log.e(super.getClass().getSimpleName(), "An Uncaught Exception was reported successfully from the Wearable device.", throwable);
                }

            }
        }
    }

    /**
     * Builds a readable list of the watchfaces currently on the wearable, for example {"a","b"}
     * gives "a, b, ".
     */
    protected String describeWatchfaces(final DataMap dataMap) {
        String result = "";

        if (dataMap != null) {
            final String[] watchfaces = dataMap.getStringArray("currentWatchfacesOnDevice");
            if ((watchfaces != null) && (watchfaces.length > 0)) {
                for (final String watchface : watchfaces) {
                    // Each entry is followed by ", ", so the result always ends with a trailing
                    // separator.
                    result = result + watchface + ", ";
                }
            }
        }

        // When nothing was appended, the result is "none" rather than an empty string.
        return (result.equals("")) ? "none" : result;
    }

    @Override
    public void onAnalyticsState(final byte[] data) {

        // Only JSONException is caught here, and the text is decoded with the platform default
        // charset.
        try {
            //Fetch the json from the message response.
            String string = new String(data);
            final JSONObject json = new JSONObject(string);
            // A payload without an "AnalyticsEvent" key throws and is logged, so no event is
            // tracked for it.
            final String event = json.getString("AnalyticsEvent");

            //Track the event.
            AnalyticsTracker.getInstance(this.context).trackEvent(null,
                    event, null, null, json);

        } catch (JSONException e) {
            Log.w(WearableMessageHandler.class.getSimpleName(), "Unable to track remote analytics event due to Exception; aborting.", e);
        }

    }

    @Override
    public void onUpdateSuperProperties(final byte[] data) {

        try {
            //Fetch the json from the message response.
            String string = new String(data);
            final JSONObject json = new JSONObject(string);

            //Update our super properties.
            AnalyticsTracker.getInstance(this.context).registerSuperProperties(json);
        } catch (JSONException e) {
            Log.w(WearableMessageHandler.class.getSimpleName(), "Unable to update super property due to Exception; aborting.", e);
        }

    }

    @Override
    public void onWearableDeviceInfo(final byte[] data) {

        try {
            //Fetch the json from the message response.
            String string = new String(data);
            // Wear properties are registered before the model is read, so a missing "model" key
            // still records everything else.
            final JSONObject json = new JSONObject(string);

            //Update our wearable device properties.
            AnalyticsTracker.getInstance(this.context).registerWearProperties(json);

            //Update the GCM configuration with our wear model (if known).
            if (json.has("model")) {
                // The GCM device name is only updated when the wearable reports a model.
                GCMConfigurator.setWearableDeviceName(json.getString("model"));
            }
        } catch (JSONException e) {
            Log.w(WearableMessageHandler.class.getSimpleName(), "Unable to update wearable device info due to Exception; aborting.", e);
        }

    }

    @Override
    public void onEventWatchfaceSet(final byte[] data) {
        super.onEventWatchfaceSet(data);

        //Stop the cycler service immediately, if receiving a watchface through sync.
        final Intent intent = new Intent(this.context, CyclerService.class);
        // When a face arrives through sync, any running cycle is stopped so it does not replace
        // the synced face.
        intent.setAction("CyclerService.ActionStopCycling");
        this.context.startService(intent);
    }

}
