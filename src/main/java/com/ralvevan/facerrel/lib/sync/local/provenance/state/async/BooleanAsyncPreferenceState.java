/*
 * Stores a Boolean preference as its string form and reads it back, so the managed async base can
 * save and sync it.
 */
package com.ralvevan.facerrel.lib.sync.local.provenance.state.async;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Implementation of {@link ManagedAsyncPreferenceState} for Booleans.
 */
public class BooleanAsyncPreferenceState extends ManagedAsyncPreferenceState<Boolean> {

    public BooleanAsyncPreferenceState(@NonNull Context context, @NonNull String preferenceKey) {
        super(context, preferenceKey);
    }

    @Override
    protected String convertStateToString(Boolean state) {
        return (state != null) ? state.toString() : null;
    }

    @Override
    protected Boolean convertStringToState(String savedString) {
        // parseBoolean gives true only for "true" in any letter case; null or any other text reads
        // back as false, never null.
        return Boolean.parseBoolean(savedString);
    }
}
