/*
 * Handles a list preference by showing its selected entry as the summary, displaying the center
 * placement warning toast and then sending the updated watch style to the watch. Only a
 * ListPreference with a non-null context is handled.
 */
package com.ralvevan.facerrel.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.R;

/***
 * A list preference handler which shows the center placement
 * warning to the user.
 */
public class WarningListPreferenceHandler extends WatchStylePreferenceHandler {

    @Override
    public boolean onPreferenceChange(Context context, Preference preference) {
        if (preference != null && preference instanceof ListPreference) {
            if (context != null) {
                ListPreference lp = (ListPreference) preference;
                lp.setSummary(getSummary(context, preference));
                App.getInstance().showToast(context.getString(R.string.center_warning), Toast.LENGTH_SHORT);
                // The parent reads the placement and peek card settings and sends them as a watch
                // style message; its false result is replaced by true.
                super.onPreferenceChange(context, preference);
                return true;
            }
        }
        return false;
    }

    public String getSummary(Context context, Preference preference) {
        if (preference != null && preference instanceof ListPreference) {
            CharSequence entry = ((ListPreference) preference).getEntry();
            if (entry != null) {
                return entry.toString();
            }
        }
        return null;
    }
}
