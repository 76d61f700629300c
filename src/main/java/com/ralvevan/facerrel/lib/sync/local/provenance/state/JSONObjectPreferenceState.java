/*
 * Persists a JSONObject as its serialized text under one preference key, and parses it back on
 * load.
 */
package com.ralvevan.facerrel.lib.sync.local.provenance.state;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of a PreservedPreferenceState which handles the logic involved in saving and loading
 * the persisted state of a specific overarching {@link org.json.JSONObject} value.
 */
public class JSONObjectPreferenceState extends PreservedPreferenceState<JSONObject> {

    public JSONObjectPreferenceState(@NonNull Context context, @NonNull String preferencesKey) {
        super(context, preferencesKey);
    }

    @Override
    protected String convertStateToString(JSONObject state) {
        // For example, the location object from buildLocationJSON is stored as text like
        // {"latitude":1.5,"longitude":2.5}.
        return (state != null) ? state.toString() : null;
    }

    @Override
    protected JSONObject convertStringToState(String state) {
        // Null covers two cases, a missing key and unparseable text, and callers cannot tell them
        // apart.
        JSONObject returnValue = null;
        if (state != null) {
            try {
                returnValue = new JSONObject(state);
            }
            catch (JSONException e) {
                // The raw stored string is logged so the corrupted preference can be identified.
                Log.w(JSONObjectPreferenceState.class.getSimpleName(), "Failed to construct JSONObject from string [" + state + "] due to Exception; returning null.", e);
            }
        }
        return returnValue;
    }
}
