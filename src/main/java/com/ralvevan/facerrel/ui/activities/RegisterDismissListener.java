/*
 * Dialog button handler for the register screen that only dismisses the dialog; the activity
 * reference is stored but not used on click.
 */
package com.ralvevan.facerrel.ui.activities;

import android.content.DialogInterface;

class RegisterDismissListener implements DialogInterface.OnClickListener {
    final RegisterActivity activity;

    RegisterDismissListener(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
