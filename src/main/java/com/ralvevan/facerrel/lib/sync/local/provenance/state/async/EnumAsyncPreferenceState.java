package com.ralvevan.facerrel.lib.sync.local.provenance.state.async;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Subclass-able adapter for creating managed asynchronous preference states backed by enums.
 *
 * To use, declare a subclass with the appropriate enum type and override the
 * {@link #convertStringToState(String)} method to map the stored string back to the enum value.
 *
 * @see ManagedAsyncPreferenceState
 */
public abstract class EnumAsyncPreferenceState<E extends Enum<E>> extends ManagedAsyncPreferenceState<E> {

    public EnumAsyncPreferenceState(@NonNull Context context, @NonNull String preferenceKey) {
        super(context, preferenceKey);
    }

    @Override
    protected String convertStateToString(E state) {
        // Stores Enum.toString(), which is name() unless the enum overrides it; subclasses must
        // parse back whatever this writes.
        return (state != null) ? state.toString() : null;
    }

    @Override
    protected abstract E convertStringToState(String savedString);
}
