package com.ralvevan.facerrel.lib.sync.local.provenance.state;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Templated implementation of a PreservedPreferenceState which handles the logic involved in saving and loading
 * a state as exactly one Enum value of a specified class.
 */
public abstract class EnumPreferenceState<E extends Enum<E>> extends PreservedPreferenceState<E> {

    /**
     * Subclasses only supply parsing; saving writes the constant's toString.
     */
    public EnumPreferenceState(@NonNull Context context, @NonNull String preferencesKey) {
        super(context, preferencesKey);
    }

    @Override
    protected String convertStateToString(E state) {
        // Parsing in subclasses must invert this, which means toString must not be overridden by
        // the enum.
        return (state != null) ? state.toString() : null;
    }

    @Override
    protected abstract E convertStringToState(String value);
}
