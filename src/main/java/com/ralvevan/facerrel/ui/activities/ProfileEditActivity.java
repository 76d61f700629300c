package com.ralvevan.facerrel.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.ui.syncing.SyncingDialogFragment;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Edits the signed-in user's bio and profile image.
 */
public class ProfileEditActivity extends AppCompatActivity {

    static final int REQUEST_PICK_IMAGE = 1;

    EditText bioField;
    ImageView profileImage;

    /**
     * A newly picked profile image, saved with the next save; null keeps the current one.
     */
    Bitmap pickedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);

        bioField = (EditText) findViewById(R.id.profile_bio_edittext);
        profileImage = (ImageView) findViewById(R.id.profile_image);
        profileImage.setOnClickListener(new ProfileImagePickListener(this));
        findViewById(R.id.profile_save).setOnClickListener(new ProfileSaveClickListener(this));

        ParseUser user = UserSession.getInstance().getUser();
        if (user == null) {
            finish();
        } else {
            user.fetchInBackground(new ProfileLoadCallback(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                Bitmap picked = BitmapFactory.decodeStream(in);
                in.close();
                if (picked != null) {
                    pickedImage = picked;
                    onProfileImageLoaded(picked);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    void onProfileImageLoaded(Bitmap bitmap) {
        profileImage.setImageBitmap(bitmap);
    }

    void save() {
        ParseUser user = UserSession.getInstance().getUser();
        if (user == null) {
            return;
        }
        SyncingDialogFragment dialog = SyncingDialogFragment.newInstance(getApplicationContext(), this);
        dialog.show(getFragmentManager(), "syncer");

        user.put("bio", bioField.getText().toString());
        if (pickedImage != null) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            pickedImage.compress(Bitmap.CompressFormat.PNG, 100, png);
            user.put("file", new ParseFile("profile.png", png.toByteArray()));
        }
        user.saveInBackground(new ProfileSaveCallback(this, getFragmentManager(), dialog));
    }

    void onConfirm() {
        finish();
    }

    void showInfo(String title, String body) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(body)
                .setPositiveButton(R.string.okay, new ProfileEditConfirmListener(this))
                .show();
    }

    void showError(ParseException e) {
        new AlertDialog.Builder(this)
                .setMessage(e.getMessage())
                .setPositiveButton(R.string.okay, new ProfileDismissListener(this))
                .show();
    }
}
