/*
 * Dialog button handler for the profile edit screen that closes the dialog and then asks the
 * activity to go ahead through onConfirm.
 */
package com.ralvevan.facerrel.ui.activities;

import android.content.DialogInterface;

class ProfileEditConfirmListener implements DialogInterface.OnClickListener {
    final ProfileEditActivity activity;

    ProfileEditConfirmListener(ProfileEditActivity profileEditActivity) {
        this.activity = profileEditActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.onConfirm();
    }
}
