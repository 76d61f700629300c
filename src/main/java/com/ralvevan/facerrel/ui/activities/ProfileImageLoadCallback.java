/*
 * Decodes fetched profile image bytes into a Bitmap and passes it straight to the profile edit
 * activity. On a fetch error it only prints the stack trace, and the image stays as it was.
 */
package com.ralvevan.facerrel.ui.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.parse.GetDataCallback;
import com.parse.ParseException;

class ProfileImageLoadCallback implements GetDataCallback{
    final ProfileEditActivity activity;

    ProfileImageLoadCallback(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(byte[] data, ParseException e) {
        if (e == null) {
            Bitmap profile_bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            activity.onProfileImageLoaded(profile_bmp);
        } else {
            e.printStackTrace();
        }
    }
}
