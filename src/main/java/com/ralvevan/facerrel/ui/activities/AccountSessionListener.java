package com.ralvevan.facerrel.ui.activities;

import com.ralvevan.facerrel.account.UserEventReceiver;
import com.ralvevan.facerrel.account.UserSession;
import com.parse.ParseUser;

/**
 * Keeps the account view and the activity in step with log-in, sign-up and log-out events.
 */
class AccountSessionListener extends UserEventReceiver {

    /**
     * Parent activity
     */
    final BaseActivity activity;

    /**
     * Main constructor.
     *
     * @param activity Parent activity
     */
    AccountSessionListener(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onLoggedIn(String inFirstName) {
        // The parent handler runs before the activity is updated in each callback.
        super.onLoggedIn(inFirstName);

        // Handle account status changed
        notifyAccountChanged(inFirstName);

    }

    @Override
    public void onSignUpSucceeded() {
        super.onSignUpSucceeded();

        // Get user and notify
        final ParseUser user = UserSession.getInstance().getUser();

        // Handle account status changed
        notifyAccountChanged(user != null ? user.getUsername() : null);

    }

    @Override
    public void onLoggedOut() {
        // Notify abstract class
        super.onLoggedOut();

        // Handle account status changed
        notifyAccountChanged(null);

    }

    /*
         Helper methods
     */

    private void notifyAccountChanged(String inUsername){

        // Update the account view
        if (activity.accountView != null) {
            activity.accountView.setUsername(
                    inUsername);
        }

        activity.supportInvalidateOptionsMenu();

    }

}
