/*
 * Mirrors a checkbox preference's checked state into a stored boolean named
 * CanShowNotificationsState and registers it as the analytics super property
 * receive_notifications.
 */
package com.ralvevan.facerrel.preferences;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.ralvevan.facerrel.lib.prefs.BooleanPreference;
import com.ralvevan.facerrel.utils.AnalyticsTracker;

/**
 * Handles the notifications preference.
 */
public class NotificationsPreferenceHandler {

    public boolean onPreferenceChange(Context context, Preference preference) {
        // Other preference types or a null context fall through to false without saving anything.
        if (context != null && preference != null
                && preference instanceof CheckBoxPreference) {
            Boolean val = ((CheckBoxPreference) preference).isChecked();

            // Track whether the user can receive notifications.
            new BooleanPreference(context, "CanShowNotificationsState")
                    .set(val);

            // Send the user's answer on whether they allow notifications.
            Context appContext = context.getApplicationContext();
            // Uses the application context for the tracker singleton rather than the caller's
            // context.
            AnalyticsTracker.getInstance(appContext).registerSuperProperty("receive_notifications", val);
            return true;
        }
        return false;
    }

    public String getSummary(Context context, Preference preference) {
        return null;
    }
}
