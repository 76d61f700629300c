/*
 * Dialog button handler for the profile edit screen that only dismisses the dialog; it keeps the
 * activity reference it was given.
 */
package com.ralvevan.facerrel.ui.activities;

import android.content.DialogInterface;

class ProfileDismissListener implements DialogInterface.OnClickListener {
    final ProfileEditActivity activity;

    ProfileDismissListener(ProfileEditActivity profileEditActivity) {
        this.activity = profileEditActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
