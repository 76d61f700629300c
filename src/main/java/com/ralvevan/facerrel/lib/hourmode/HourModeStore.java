package com.ralvevan.facerrel.lib.hourmode;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvevan.facerrel.lib.preference.SyncedEnumPreference;

/**
 * Preference implementation for storing the current 12/24-hour mode.
 */
final class HourModeStore extends SyncedEnumPreference<HourMode> {
    /**
     * Stores HourMode by its enum name, through the synced enum preference.
     */
    HourModeStore(@NonNull final Context context, @NonNull final String key) {
        super(context, key);
    }

    @Override
    protected HourMode parseValue(final String value) {
        // Both parse paths share one conversion, so stored names and sync payloads agree.
        return this.parseHourMode(value);
    }

    @Override
    protected HourMode deserialize(final String jsonString) {
        return this.parseHourMode(jsonString);
    }

    /**
     * Parse an HourMode model from the given String, if possible.
     *
     * @param jsonString A String holding the name of an HourMode.
     * @return The parsed HourMode, or null if the String was null.
     */
    @Nullable
    protected HourMode parseHourMode(@Nullable String jsonString) {
        // Exact enum names only; an unknown or differently cased name throws
        // IllegalArgumentException.
        return jsonString != null ? HourMode.valueOf(jsonString) : null;
    }
}
