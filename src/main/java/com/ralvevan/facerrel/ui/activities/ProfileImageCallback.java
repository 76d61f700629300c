/*
 * Turns the downloaded profile image bytes into a Bitmap and hands it to the profile edit
 * activity, reached through the ProfileLoadCallback that started the download.
 */
package com.ralvevan.facerrel.ui.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.parse.GetDataCallback;
import com.parse.ParseException;

class ProfileImageCallback implements GetDataCallback {
    final ProfileLoadCallback profileCallback;

    ProfileImageCallback(ProfileLoadCallback callback) {
        this.profileCallback = callback;
    }

    @Override
    public void done(byte[] data, ParseException e) {
        if (e == null) {
            // If the bytes cannot be decoded, BitmapFactory returns null, and that null is passed
            // on unchanged.
            Bitmap profile_bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            profileCallback.activity.onProfileImageLoaded(profile_bmp);
        } else {
            e.printStackTrace();
        }
    }
}
