package com.ralvevan.facerrel.lib.preference;

import android.content.Context;

/**
 * Base class for a SyncedPreference that is type-safe via use of an Enum type.
 *
 * @param <E> the Enum type of the stored value
 */
public abstract class SyncedEnumPreference<E extends Enum<E>> extends SyncedPreference<E> {

    /**
     * The stored string is turned back into the enum through the subclass parser, so persisted
     * values come back as type E.
     */
    @Override
    protected E deserialize(String serialized) {
        return parseValue(serialized);
    }

    @Override
    protected String serialize(E raw) {
        // The unchecked cast holds only while every saved value is an E; any other type fails here
        // with ClassCastException.
        return formatValue((E) raw);
    }

    /**
     * Default constructor.
     */
    public SyncedEnumPreference(Context context, String key) {
        super(context, key);
    }

    /**
     * Formats an Enum value as a String; a null value stays null.
     */
    protected String formatValue(E value) {
        return value != null ? value.toString() : null;
    }

    /**
     * Parses an Enum value from a serialized String.
     */
    protected abstract E parseValue(String serialized);
}
