package com.ralvevan.facerrel.lib.sync.local.provenance.settings;

import android.content.Context;
import android.util.Log;

import com.ralvevan.facerrel.lib.sync.local.provenance.state.async.EnumAsyncPreferenceState;
import com.ralvevan.facerrel.lib.sync.local.provenance.state.async.ManagedAsyncPreferenceState;

/**
 * Controller to manage all synced user settings.
 * All sticky synced settings shall be managed by this class.
 *
 */
public class SyncedSettingsController {

    /**
     * Possible modes of time display.
     */
    public enum HourMode {
        /**
         * DEFAULT is what callers get when no preference is stored or the state can't be built.
         */
        DEFAULT,
        TWELVE_HOUR,
        TWENTYFOUR_HOUR
    }

    /**
     * Preference key for the hour mode setting.
     */
    public static final String PREFS_HOURMODE = "prefHourMode";

    /**
     * ManagedAsyncPreferenceState controller for synced settings.
     */
    private static ManagedAsyncPreferenceState<HourMode> hourModeState = null;

    /**
     * Not instantiable.
     */
    private SyncedSettingsController() {
    }

    /**
     * Retrieves the set HourMode, or HourMode.DEFAULT if that value is not yet set or otherwise unavailable.
     *
     * @param context The calling context; this method will attempt to acquire the hour format state synchronously.
     * @return The HourMode.
     */
    public static HourMode getHourMode(Context context) {
        // Attempt to fetch the hour mode state synchronously.
        ManagedAsyncPreferenceState<HourMode> hourModeState = getHourModeState(context);
        // A null state here means it was never built because no context was supplied.
        if (hourModeState != null) {
            HourMode preference = hourModeState.get();
            // A stored null maps to DEFAULT so callers never receive null.
            return (preference == null) ? HourMode.DEFAULT : preference;
        }
        // Return the default state if hour mode state was unavailable.
        else {
            return HourMode.DEFAULT;
        }
    }

    /**
     * Sets the user's preferred HourMode in managed preferences.
     *
     * @param context         The calling context; this method will attempt to acquire the hour format state synchronously.
     * @param newTwelveHourMode The desired HourMode.
     */
    public static void setHourMode(Context context, HourMode newTwelveHourMode) {
        // Persist the hour mode to preferences if possible.
        ManagedAsyncPreferenceState<HourMode> hourModeState = getHourModeState(context);
        // With a null context and no cached state, the new mode is silently dropped.
        if (hourModeState != null) {
            hourModeState.set(newTwelveHourMode);
        }
    }

    /**
     * Helper to construct or fetch the managed persistent hourMode preference state.
     *
     * @param context The calling context; this method will attempt to acquire the hour format state synchronously.
     * @return The hour mode state, or null if it couldn't be constructed.
     */
    private static ManagedAsyncPreferenceState<HourMode> getHourModeState(Context context) {
        // Attempt to lazy load the persistent ManagedPreferenceState for hourMode, if necessary.
        if (hourModeState == null) {
            // Null context is tolerated only while nothing is cached; once built, later calls
            // ignore the context.
            if (context == null) {
                Log.e(SyncedSettingsController.class.getSimpleName(), "Failed to acquire isTwelveHourMode preference; cannot construct object from null constructor.");
                return null;
            }
            // The state is cached statically and keeps whatever context it was given, so it lives
            // for the process. This lazy build is not synchronized.
            hourModeState = new EnumAsyncPreferenceState<HourMode>(context, PREFS_HOURMODE) {
                @Override
                protected HourMode convertStringToState(String s) {
                    // The stored string must be an exact constant name, as written by the enum's
                    // toString.
                    return (s != null) ? HourMode.valueOf(s) : null;
                }
            };
        }
        return hourModeState;
    }
}
