/*
 * Persists a BatteryState as JSON text under one preference key, using BatteryStateFactory to
 * convert in both directions; the base class does the actual preference reads and writes.
 */
package com.ralvevan.facerrel.lib.sync.local.provenance.state;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ralvevan.facerrel.lib.model.BatteryState;
import com.ralvevan.facerrel.lib.model.BatteryStateFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class BatteryStatePreferenceState extends PreservedPreferenceState<BatteryState> {

    public BatteryStatePreferenceState(@NonNull Context context, @NonNull String key) {
        super(context, key);
    }

    @Override
    protected String convertStateToString(BatteryState value) {
        // A null JSON result becomes a null string, which the base class writes in place of a
        // value.
        JSONObject json = BatteryStateFactory.toJSONObject(value);
        return (json != null) ? json.toString() : null;
    }

    @Override
    protected BatteryState convertStringToState(String value) {
        // Stays null when nothing was stored or the stored text is not valid JSON, so callers get
        // null rather than an exception.
        BatteryState batteryState = null;
        if (value != null) {
            try {
                JSONObject json = new JSONObject(value);
                batteryState = BatteryStateFactory.fromJSONObject(json);
            }
            catch (JSONException e) {
                // The raw stored text is logged to help diagnose the bad entry.
                Log.w(BatteryStatePreferenceState.class.getSimpleName(), "Unable to reconstruct battery state from preferences with data [" + value + "]; aborting.", e);
            }
        }
        return batteryState;
    }
}
