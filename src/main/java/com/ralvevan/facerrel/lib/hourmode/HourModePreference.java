package com.ralvevan.facerrel.lib.hourmode;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ralvevan.facerrel.lib.preference.SyncedPreference;

/**
 * Wrapper class for handling a local 12/24-hour mode preference.
 */
public class HourModePreference {
    /**
     * Built lazily on the first call that has a non-null Context, then reused for every later
     * call.
     */
    private static SyncedPreference<HourMode> cache = null;

    private HourModePreference() {
        // Static-only holder; never instantiated.
        ; // prevent instantiation as a safety net
    }

    /**
     * Read the HourMode preference from the given Context.
     *
     * @param context A Context that can be used to read SharedPreferences from.
     * @return The stored HourMode, or the DEFAULT HourMode if it can't be determined.
     */
    @NonNull
    public static HourMode getHourMode(@Nullable Context context) {
        HourMode mode;
        // With no cache and a null Context, the store is null.
        SyncedPreference<HourMode> store = HourModePreference.getStore(context);
        if (store != null) {
            // A missing stored value reads as null and is mapped to DEFAULT below, so callers
            // never see null.
            mode = store.get();

            /* Handle the NULL case */
            if (mode == null) {
                mode = HourMode.DEFAULT;
            }
        } else {
            // Cannot read storage without a Context, so the neutral DEFAULT is returned instead.
            mode = HourMode.DEFAULT;
        }
        return mode;
    }

    /**
     * Save the provided HourMode to internal storage.
     * <p/>
     * If the provided Context is null and no preference store cache can be found,
     * this call does nothing.
     *
     * @param context A Context to open a local SharedPreferences instance through.
     * @param mode    A 12/24 hour mode preference to save privately to storage.
     */
    public static void setHourMode(@Nullable Context context, @NonNull HourMode mode) {
        SyncedPreference<HourMode> store = HourModePreference.getStore(context);
        if (store != null) {
            // Silently dropped when no store exists, which happens only before any non-null
            // Context has been seen.
            store.set(mode);
        }
    }

    /**
     * Get a local SyncedPreference instance for the HourMode preference, if possible.
     *
     * @param context A Context that can be used to read SharedPreferences from.
     * @return The cached SyncedPreference, or null if none could be built.
     */
    @Nullable
    private static SyncedPreference<HourMode> getStore(@Nullable Context context) {
        /* Build the hour mode preference on first use */
        if (HourModePreference.cache == null) {
            if (context != null) {
                // Keyed by "prefHourMode"; whichever Context arrives first is the one kept.
                HourModePreference.cache = new HourModeStore(context, "prefHourMode");

            } else {
                // Without a cache or Context nothing can be built; the next call tries again.
                Log.e(HourModePreference.class.getSimpleName(), "Failed to acquire isTwelveHourMode preference; cannot construct object from null constructor.");
                return null;
            }
        }

        /* Return the cached instance. */
        return HourModePreference.cache;
    }
}
