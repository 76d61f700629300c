package com.ralvevan.facerrel.preferences;

import android.content.Context;
import android.preference.Preference;
import android.widget.Toast;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.R;

/***
 * A preference handler providing special handling of the peek card preference's callback.
 */
public class PeekCardPreferenceHandler extends WatchStylePreferenceHandler {

    @Override
    public boolean onPreferenceChange(Context context, Preference preference) {
        // Show the peek card warning to the user.
        App.getInstance().showToast(context.getString(R.string.peekcard_warning), Toast.LENGTH_SHORT);
        // Context is passed on without a null check here, so showToast above already needs a
        // non-null context.
        super.onPreferenceChange(context, preference);
        // Always returns true, even though the base handler returns false.
        return true;
    }

    /**
     * Ignores the preference entirely and uses a fixed description string.
     */
    public String getSummary(Context context, Preference preference) {
        // Return the standard description for peek card mode, since this isn't a list.
        return ((context != null) ? context.getString(R.string.pref_description_peekcard_mode) : null);
    }
}
