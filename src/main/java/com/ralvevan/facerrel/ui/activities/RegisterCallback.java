/*
 * Reacts to the outcome of a sign-up started from the register screen. On success it logs a User
 * Registered analytics event and opens the profile edit screen in register mode. It then closes
 * the progress dialog, greets the user by display name and finishes the register activity. On
 * failure it closes the progress dialog and shows the API failure message.
 */
package com.ralvevan.facerrel.ui.activities;

import android.content.Intent;
import android.widget.Toast;

import com.ralvevan.facerrel.account.UserEventReceiver;
import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.utils.AnalyticsTracker;
import com.parse.ParseUser;

class RegisterCallback extends UserEventReceiver {
    final RegisterActivity activity;

    RegisterCallback(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }
    @Override
    public void onSignUpSucceeded() {
        super.onSignUpSucceeded();
        AnalyticsTracker.getInstance(activity).trackEvent(null, "User Registered", null, null, null);
        Intent id_intent = new Intent(activity, ProfileEditActivity.class);
        // The is_register extra tells the profile edit screen it was opened right after sign-up.
        id_intent.putExtra("is_register", true);
        if (activity.shareId != null) {
            // Here the share id travels under the key id, not share_id as in the account screen
            // intent.
            id_intent.putExtra("id", activity.shareId);
        }
        activity.startActivity(id_intent);

        // Access to progressDialog is synchronized on the activity; dismissAllowingStateLoss still
        // works if the activity has already saved its state.
        synchronized(activity) {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismissAllowingStateLoss();
            }
        }
        ParseUser currentUser = UserSession.getInstance().getUser();
        // The greeting appears only when the session already holds a user, and it uses that user's
        // displayName field.
        if (currentUser != null) {
            Toast.makeText(activity.getApplicationContext(), "Welcome, " + currentUser.get("displayName")+"!", Toast.LENGTH_LONG).show();
        }
        activity.finish();
    }

    @Override
    public void onSignUpFailed() {
        super.onSignUpFailed();
        // The progress dialog is closed before the error is shown, so the error is not left behind
        // a spinner.
        synchronized(activity) {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismissAllowingStateLoss();
            }
        }
        activity.showError(activity.getString(R.string.registration_error_apifailure));
    }
}
