package com.ralvevan.facerrel.lib.prefs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvevan.facerrel.lib.model.SignalLevelState;
import com.ralvevan.facerrel.lib.model.SignalState;

/**
 * Stores a SignalState as its signal level, a decimal string.
 */
public class ModelPreference extends PreferenceValue {

    @Override
    protected Object deserialize(String value) {
         return this.parseModel(value);
    }

    @Override
    protected String serialize(Object obj) {
        // Only the level survives; other SignalState data is lost on a round trip.
        return this.toPreferenceString((SignalState)obj);
    }

    public ModelPreference(Context context, String key) {
        super(context, key);
    }

    /**
     * Convert the provided SignalState value to its string representation.
     *
     * @param state The SignalState value to convert; may be null.
     * @return A String that corresponds to the provided value, or "0" if the state was
     * null or had no signal level.
     */
    @Nullable
    protected String toPreferenceString(@Nullable SignalState state)
    {
        // If the state is null, or it does not specify a signal level, then just assume a zero level:
        return (state != null && state.getLevel() != 0) ? String.valueOf(state.getLevel()) : String.valueOf("0");
    }

    /**
     * Parse a SignalState from the given String, if possible.
     *
     * @param levelString A String that has been stored previously to preferences.
     * @return A SignalState model, where the state value corresponds to the given string.
     */
    @NonNull
    protected SignalState parseModel(@Nullable String levelString) {
        // Null or empty reads as level zero; non-numeric text throws NumberFormatException instead
        // of giving null.
        return (levelString != null && !levelString.isEmpty())
                ? new SignalLevelState(Integer.valueOf(levelString)) // a signal state where the level was reconstructed from the string...
                : new SignalLevelState(0); // otherwise, a signal state with the default signal level (zero)
    }
}
