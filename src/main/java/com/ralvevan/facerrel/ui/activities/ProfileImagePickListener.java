package com.ralvevan.facerrel.ui.activities;

import android.content.Intent;
import android.view.View;

/**
 * Opens an image picker for a new profile image.
 */
class ProfileImagePickListener implements View.OnClickListener {
    final ProfileEditActivity activity;

    ProfileImagePickListener(ProfileEditActivity profileEditActivity) {
        this.activity = profileEditActivity;
    }

    @Override
    public void onClick(View v) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        activity.startActivityForResult(pick, ProfileEditActivity.REQUEST_PICK_IMAGE);
    }
}
