package com.ralvevan.facerrel.lib.sync.local.provenance.state;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

/**
 * Implementation of a PreservedPreferenceState which handles the logic involved in saving and loading
 * the persisted state of a specific overarching Integer value.
 */
public class IntegerPreferenceState extends PreservedPreferenceState<Integer> {

    /**
     * Persisted as decimal text under the given preference key.
     */
    public IntegerPreferenceState(@NonNull Context context, @NonNull String preferencesKey) {
        super(context, preferencesKey);
    }

    @Override
    protected String convertStateToString(Integer state) {
        // The stored text is the decimal form that Integer.valueOf reads back.
        return state.toString();
    }

    @Override
    protected Integer convertStringToState(String state) {
        Integer returnValue = null;
        // A missing key reads as null.
        if (state != null) {
            try {
                returnValue = Integer.valueOf(state);
            }
            catch (NumberFormatException e) {
                // Unparseable or out-of-range text, for example "3000000000", is logged and read
                // as null.
                Log.w(IntegerPreferenceState.class.getSimpleName(), "Failed to construct Integer from string [" + state + "] due to Exception; returning null.", e);
            }
        }
        return returnValue;
    }
}
