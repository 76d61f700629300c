/*
 * Runs when the profile save finishes. It first closes the syncing dialog, then shows either a
 * success message or the save error through the profile edit activity.
 */
package com.ralvevan.facerrel.ui.activities;

import android.app.FragmentManager;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.ui.syncing.SyncingDialogFragment;
import com.parse.ParseException;
import com.parse.SaveCallback;

class ProfileSaveCallback implements SaveCallback {
    final ProfileEditActivity activity;
    final FragmentManager manager;
    final SyncingDialogFragment dialog;

    ProfileSaveCallback(ProfileEditActivity profileEditActivity, FragmentManager fragmentManager, SyncingDialogFragment syncingDialogFragment) {
        this.activity=profileEditActivity;
        this.manager=fragmentManager;
        this.dialog = syncingDialogFragment;
    }

    @Override
    public void done(ParseException e) {
        // The dialog is closed only when a fragment manager was given and the dialog is showing.
        // Any exception from dismiss is swallowed, so the result message below is still shown.
        if (manager != null && dialog.isVisible()) {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
            }
        }
        if (e == null) {
            activity.showInfo(activity.getString(R.string.profile_update_title), activity.getString(R.string.profile_body));
        } else {
            activity.showError(e);
        }
    }
}
