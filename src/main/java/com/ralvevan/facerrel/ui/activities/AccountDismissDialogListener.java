package com.ralvevan.facerrel.ui.activities;

import android.content.DialogInterface;

/**
 * Dialog click listener that only dismisses the dialog.
 */
class AccountDismissDialogListener implements DialogInterface.OnClickListener {

    /**
     * Activity to which this listener belongs
     */
    final AccountActivity activity;

    /**
     * Main constructor
     *
     * @param activity Parent activity
     */
    AccountDismissDialogListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        // The activity reference is kept but unused; the button only closes the dialog.
        dialog.dismiss();
    }
}
