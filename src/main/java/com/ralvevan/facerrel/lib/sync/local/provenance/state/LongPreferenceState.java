package com.ralvevan.facerrel.lib.sync.local.provenance.state;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

/**
 * Implementation of a PreservedPreferenceState which handles the logic involved in saving and loading
 * the persisted state of a specific overarching Long value.
 */
public class LongPreferenceState extends PreservedPreferenceState<Long> {

    /**
     * Persisted as decimal text, read back with Long.valueOf.
     */
    public LongPreferenceState(@NonNull Context context, @NonNull String preferencesKey) {
        super(context, preferencesKey);
    }

    @Override
    protected String convertStateToString(Long state) {
        // The stored text is the decimal form that Long.valueOf reads back.
        return state.toString();
    }

    @Override
    protected Long convertStringToState(String state) {
        Long returnValue = null;
        // A missing key reads as null.
        if (state != null) {
            try {
                returnValue = Long.valueOf(state);
            }
            catch (NumberFormatException e) {
                // Text that isn't a valid long is logged and read as null.
                Log.w(LongPreferenceState.class.getSimpleName(), "Failed to construct Long from string [" + state + "] due to Exception; returning null.", e);
            }
        }
        return returnValue;
    }
}
