package com.ralvevan.facerrel.preferences;

import android.content.Context;
import android.preference.Preference;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.utils.AnalyticsTracker;

/**
 * A handler for the preference value related to logging out of the app.
 */
public class SignOutPreferenceHandler {

    public boolean onPreferenceChange(Context context, Preference preference) {
        if (context != null) {
            // Track the logout action.
            AnalyticsTracker tracker = AnalyticsTracker.getInstance(context);
            // The event is tracked before logging out so it is recorded while the session is still
            // active.
            tracker.trackEvent(null, "User Signed Out", null, null, null);

            // Physically log the user out.
            UserSession.getInstance().logOut(context);
            // Returns true only when there is a context; the preference argument is unused.
            return true;
        }
        return false;
    }

    public String getSummary(Context context, Preference preference) {
        return ((context != null) ? context.getString(R.string.sign_out_desc) : null);
    }
}
