/*
 * Stores a Boolean as its "true"/"false" text.
 */
package com.ralvevan.facerrel.lib.sync.local.provenance.state;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Managed preference state which acts as an interface to persisted booleans.
 */
public class BooleanPreferenceState extends PreservedPreferenceState<Boolean> {

    public BooleanPreferenceState(@NonNull Context context, @NonNull String preferencesKey) {
        super(context, preferencesKey);
    }

    @Override
    protected String convertStateToString(Boolean state) {
        return (state != null) ? state.toString() : null;
    }

    @Override
    protected Boolean convertStringToState(String state) {
        // parseBoolean ignores case and turns any other text into false: "TRUE" gives true, "yes"
        // gives false; only a missing entry gives null.
        return (state != null) ? Boolean.parseBoolean(state) : null;
    }
}
