/*
 * Persists only the level of a WifiState as decimal text, and loads it back as an
 * ImmutableWifiState.
 */
package com.ralvevan.facerrel.lib.sync.local.provenance.state;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralvevan.facerrel.lib.model.ImmutableWifiState;
import com.ralvevan.facerrel.lib.model.WifiState;

public class WifiStatePreferenceState extends PreservedPreferenceState<WifiState> {

    public WifiStatePreferenceState(@NonNull Context context, @NonNull String preferenceKey) {
        super(context, preferenceKey);
    }

    @Override
    protected String convertStateToString(WifiState value) {
        // A null state and a level of 0 are both stored as "0", so neither can be told apart after
        // a reload.
        String originalValue = "0";
        if(value != null) {
            if(value.getLevel() != 0) {
                originalValue = String.valueOf(value.getLevel());
            }
        }
        return  originalValue;
    }

    @Override
    protected WifiState convertStringToState(String value) {
        if(value != null && !value.isEmpty()) {
            // For example, "-67" loads as a state with level -67.
            return new ImmutableWifiState(Integer.valueOf(value));
        }
        // A missing or empty entry loads as level 0, so this never returns null.
        return new ImmutableWifiState(0);
    }
}
