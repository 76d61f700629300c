package com.ralvevan.facerrel.lib.prefs;

import android.content.Context;
import android.support.annotation.Nullable;

/**
 * Subclasses supply the parse; storage writes the constant's toString.
 */
public abstract class EnumPreference<E extends Enum<E>> extends PreferenceValue<E> {

    @Override
    protected E deserialize(String value) {
        return this.parseValue(value);
    }

    @Override
    protected String serialize(E obj) {
        // Unchecked cast; a value of the wrong enum type only fails later, on the read.
        return this.toJsonString((E) obj);
    }

    public EnumPreference(Context context, String key) {
        super(context, key);
    }

    /**
     * Convert the provided Enum value to its string representation.
     *
     * @param val The (Enum) value to convert; may be null.
     * @return A String that corresponds to the provided value, or null if the val was
     * null or the conversion wasn't successful.
     */
    @Nullable
    protected String toJsonString(@Nullable E val) {
        // toString is used; if a constant overrides it, parseValue must accept that form.
        return val != null ? val.toString() : null;
    }

    /**
     * Parse the inheriting Enum value from the given String.
     *
     * @param val A String that should evaluate to the inheriting Enum
     */
    @Nullable
    protected abstract E parseValue(@Nullable String val);
}
