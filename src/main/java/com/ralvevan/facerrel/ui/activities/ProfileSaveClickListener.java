package com.ralvevan.facerrel.ui.activities;

import android.view.View;

/**
 * Saves the edited profile when the save button is tapped.
 */
class ProfileSaveClickListener implements View.OnClickListener {
    final ProfileEditActivity activity;

    ProfileSaveClickListener(ProfileEditActivity profileEditActivity) {
        this.activity = profileEditActivity;
    }

    @Override
    public void onClick(View v) {
        activity.save();
    }
}
