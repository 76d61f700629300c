package com.ralvevan.facerrel.ui.activities;

import android.content.Intent;
import android.view.View;

/**
 * Button click listener that transitions to the {@link RegisterActivity}
 * when clicked.
 */
class AccountRegisterClickListener implements View.OnClickListener {

    /**
     * Parent activity to which this listener belongs
     */
    final AccountActivity activity;

    /**
     * Main constructor
     *
     * @param activity Parent activity
     */
    AccountRegisterClickListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Create an intent to initiate account registration
        // within our register activity.
        Intent registration = new Intent(AccountRegisterClickListener.this.activity,
                RegisterActivity.class);

        // Pass the share id on, if there is one.
        if (AccountRegisterClickListener.this.activity.shareId != null) {
            // The extra is added only when a share id exists, so the register activity must treat
            // a missing "share_id" as none.
            registration.putExtra("share_id",
                    AccountRegisterClickListener.this.activity.shareId);
        }

        // Start registration.
        AccountRegisterClickListener.this.activity.startActivity(registration);

        // Close this activity.
        AccountRegisterClickListener.this.activity.finish();
    }
}
