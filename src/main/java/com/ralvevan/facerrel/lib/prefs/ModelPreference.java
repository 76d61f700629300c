package com.ralvevan.facerrel.lib.prefs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvevan.facerrel.lib.model.ImmutableWifiState;
import com.ralvevan.facerrel.lib.model.WifiState;

/**
 * Stores a WifiState as its signal level, a decimal string.
 */
public class ModelPreference extends PreferenceValue<WifiState> {

    @Override
    protected WifiState deserialize(String value) {
         return this.parseModel(value);
    }

    @Override
    protected String serialize(WifiState obj) {
        // Only the level survives; other WifiState data is lost on a round trip.
        return this.toPreferenceString((WifiState)obj);
    }

    public ModelPreference(Context context, String key) {
        super(context, key);
    }

    /**
     * Convert the provided WifiState value to its string representation.
     *
     * @param state The WifiState value to convert; may be null.
     * @return A String that corresponds to the provided value, or "0" if the state was
     * null or had no signal level.
     */
    @Nullable
    protected String toPreferenceString(@Nullable WifiState state)
    {
        // If the state is null, or it does not specify a signal level, then just assume a zero level:
        return (state != null && state.getLevel() != 0) ? String.valueOf(state.getLevel()) : String.valueOf("0");
    }

    /**
     * Parse a WifiState from the given String, if possible.
     *
     * @param levelString A String that has been stored previously to preferences.
     * @return A WifiState model, where the state value corresponds to the given string.
     */
    @NonNull
    protected WifiState parseModel(@Nullable String levelString) {
        // Null or empty reads as level zero; non-numeric text throws NumberFormatException instead
        // of giving null.
        return (levelString != null && !levelString.isEmpty())
                ? new ImmutableWifiState(Integer.valueOf(levelString)) // a signal state where the level was reconstructed from the string...
                : new ImmutableWifiState(0); // otherwise, a signal state with the default signal level (zero)
    }
}
