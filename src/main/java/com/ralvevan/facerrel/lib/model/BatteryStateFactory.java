/*
 * Converts battery readings between three forms: a battery broadcast's extras, BatteryState, and
 * the four-key JSON the devices exchange. Every conversion returns null instead of throwing, so
 * callers must treat null as no reading. Both JSON methods use the same keys, so a state survives
 * a round trip; the level's float is widened to double and narrowed back.
 */
package com.ralvevan.facerrel.lib.model;

import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds BatteryStates from battery broadcasts and converts them to and from the JSON sent
 * between the devices.
 */
public class BatteryStateFactory {

    private static final String DEVICE_TYPE = "deviceType";
    private static final String BATTERY_LEVEL = "batteryLevel";
    private static final String TEMPERATURE = "temperature";
    private static final String CHARGING = "charging";

    private BatteryStateFactory() {
    }

    /**
     * Read a battery broadcast (ACTION_BATTERY_CHANGED); null if it carries no level.
     */
    public static BatteryState fromIntent(Intent intent, DeviceType deviceType) {
        // A missing level reads as -1, so an intent without a level yields null.
        int level = intent != null ? intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        // Scale defaults to 100. A zero or negative scale yields null instead of a fraction; for
        // example, level 45 with scale 50 gives 0.9.
        int scale = intent != null ? intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100) : 100;
        if (level < 0 || scale <= 0) {
            return null;
        }
        // A missing status reads as -1 and gives false. FULL counts as charging, so a full battery
        // reports true.
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return new BatteryState(deviceType, level / (float) scale,
                intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0),
                status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
    }

    /**
     * @return the state, or null if the JSON is null or incomplete
     */
    public static BatteryState fromJSONObject(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            // A missing key throws JSONException, and an unknown device name makes valueOf throw
            // IllegalArgumentException; both are caught below.
            return new BatteryState(DeviceType.valueOf(json.getString(DEVICE_TYPE)),
                    (float) json.getDouble(BATTERY_LEVEL), json.getInt(TEMPERATURE), json.getBoolean(CHARGING));
        } catch (JSONException | IllegalArgumentException e) {
            Log.w(BatteryStateFactory.class.getSimpleName(), "Unable to read battery state from [" + json + "].", e);
            return null;
        }
    }

    /**
     * @return the JSON, or null if the state is null
     */
    public static JSONObject toJSONObject(BatteryState state) {
        if (state == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            // The enum name, such as PHONE, is what valueOf reads back.
            json.put(DEVICE_TYPE, state.getDeviceType().name());
            json.put(BATTERY_LEVEL, state.getBatteryLevel());
            json.put(TEMPERATURE, state.getTemperature());
            json.put(CHARGING, state.isCharging());
            return json;
        } catch (JSONException e) {
            // For the values put here, put throws only when the level is NaN or infinite.
            return null;
        }
    }
}
