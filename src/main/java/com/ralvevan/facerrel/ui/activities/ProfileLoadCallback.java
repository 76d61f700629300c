/*
 * Fills the profile edit screen from a fetched user record. It copies the bio into the bio field.
 * If the record holds a profile file, it starts a background download whose bytes
 * ProfileImageCallback turns into the profile image.
 */
package com.ralvevan.facerrel.ui.activities;

import android.util.Log;
import android.widget.Toast;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

class ProfileLoadCallback implements GetCallback<ParseObject> {
    final ProfileEditActivity activity;

    ProfileLoadCallback(ProfileEditActivity profileEditActivity) {
        this.activity = profileEditActivity;
    }

    @Override
    public void done(ParseObject parseObject, ParseException e) {
        // On a fetch error a message is shown and the activity closes.
        if (e == null) {
            // The fetched object is cast to ParseUser, so this callback assumes it is only used
            // for user fetches.
            ParseUser user = (ParseUser) parseObject;
            if (user != null) {
                // A missing bio leaves the field as it is; the value is cast to String, so it must
                // be stored as text.
                if (user.get("bio") != null) {
                    Log.d("ParseSystem", user.get("bio").toString());
                    activity.bioField.setText(((String) user.get("bio")));
                }
                ParseFile profileImage = (ParseFile) user.get("file");
                // Without a stored profile file no download starts, and the activity keeps its
                // current image.
                if (profileImage != null) {
                    profileImage.getDataInBackground(new ProfileImageCallback(this));
                }
            } else {
                // A successful fetch that returns no user also closes the activity, but without
                // the toast.
                activity.finish();
            }
        } else {
            Toast.makeText(activity, "Could not load profile", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }
}
