/*
 * Dialog button handler that only dismisses the dialog it was clicked in; it keeps a reference to
 * the account activity it was built for.
 */
package com.ralvevan.facerrel.ui.activities;

import android.content.DialogInterface;

class AccountDismissListener implements DialogInterface.OnClickListener {
    final AccountActivity activity;

    AccountDismissListener(AccountActivity accountActivity) {
        this.activity = accountActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
