/*
 * Supplies a summary with the app version name and code through the facer_version format string;
 * the item reacts to no change and always returns false.
 */
package com.ralvevan.facerrel.preferences;

import android.content.Context;
import android.preference.Preference;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.AppConfig;

/**
 * A preference handler that shows the app version.
 */
public class VersionPreferenceHandler {

    public boolean onPreferenceChange(Context context, Preference preference) {
        return false;
    }

    public String getSummary(Context context, Preference preference) {
        return ((context != null) ? context.getString(R.string.facer_version,
                AppConfig.getVersionName(context),
                AppConfig.getVersionCode(context)) : null);
    }
}
