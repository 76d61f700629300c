/*
 * Handles a list preference by setting its summary to the selected entry, showing the center
 * placement warning toast and sending the watch style through the parent handler. Other preference
 * types or a null context change nothing and return false.
 */
package com.ralvevan.facerrel.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.R;

/**
 * A list preference handler that shows the center placement warning.
 */
public class CenterWarningPreferenceHandler extends WatchStylePreferenceHandler {

    @Override
    public boolean onPreferenceChange(Context context, Preference preference) {
        if (preference != null && preference instanceof ListPreference) {
            if (context != null) {
                ListPreference lp = (ListPreference) preference;
                lp.setSummary(getSummary(context, preference));
                App.getInstance().showToast(context.getString(R.string.center_warning), Toast.LENGTH_SHORT);
                // The parent reads the placement and peek card settings and sends a watch style
                // message; its false result is ignored here.
                super.onPreferenceChange(context, preference);
                return true;
            }
        }
        return false;
    }

    public String getSummary(Context context, Preference preference) {
        if (preference != null && preference instanceof ListPreference) {
            if (context != null) {
                CharSequence entry = ((ListPreference) preference).getEntry();
                if (entry != null) {
                    return entry.toString();
                }
            }
        }
        return null;
    }
}
