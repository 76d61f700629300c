package com.ralvevan.facerrel.ui.activities;

import android.view.View;
import android.widget.EditText;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.R;

/**
 * Button click listener that checks the entered credentials and starts a log-in
 * on click.
 */
class AccountLoginClickListener implements View.OnClickListener {

    /**
     * Parent account activity to which this listener belongs
     */
    final AccountActivity activity;

    /**
     * Main constructor
     *
     * @param activity Parent activity
     */
    AccountLoginClickListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Both fields are looked up on the parent activity at click time, so the layout must
        // contain email_field and password_field or the casts and getText calls fail.
        EditText emailText = (EditText) AccountLoginClickListener.this.activity.findViewById(R.id.email_field);
        EditText passwordText = (EditText) AccountLoginClickListener.this.activity.findViewById(R.id.password_field);
        // Trimming means input of only spaces counts as blank and is rejected below; the password
        // is trimmed too, so leading or trailing spaces are never sent.
        String email = emailText.getText().toString().trim();
        String password = passwordText.getText().toString().trim();
        if ("".equals(email)) {
            // No email. Display error to user.
            AccountLoginClickListener.this.activity.showError(AccountLoginClickListener.this.activity.getString(R.string.registration_error_blankemail));
        } else if ("".equals(password)) {
            // No password. Display error to user.
            AccountLoginClickListener.this.activity.showError(AccountLoginClickListener.this.activity.getString(R.string.registration_error_blankpasswd));
        } else if (UserSession.getInstance().logIn(AccountLoginClickListener.this.activity, email, password)) {
            // Show the sync dialog.
            AccountLoginClickListener.this.activity.syncDialog.show(AccountLoginClickListener.this.activity.getFragmentManager(), "syncer");
        }
    }
}
