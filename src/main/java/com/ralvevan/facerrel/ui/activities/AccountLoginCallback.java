package com.ralvevan.facerrel.ui.activities;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.account.UserEventReceiver;

/**
 * Ends a log-in started on the account screen: closes it on success, shows the error otherwise.
 */
class AccountLoginCallback extends UserEventReceiver {
    final AccountActivity activity;

    AccountLoginCallback(AccountActivity accountActivity) {
        this.activity = accountActivity;
    }

    @Override
    public void onLoggedIn(String username) {
        super.onLoggedIn(username);
        dismissSyncDialog();
        activity.finish();
    }

    @Override
    public void onLoginFailed() {
        super.onLoginFailed();
        dismissSyncDialog();
        activity.showError(activity.getString(R.string.login_error_failed));
    }

    private void dismissSyncDialog() {
        if (activity.syncDialog.isAdded()) {
            activity.syncDialog.dismissAllowingStateLoss();
        }
    }
}
