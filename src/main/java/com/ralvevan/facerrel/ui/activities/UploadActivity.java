package com.ralvevan.facerrel.ui.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.lib.export.WatchFace;
import com.ralvevan.facerrel.ui.syncing.SyncingDialogFragment;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.json.JSONArray;

import java.io.File;

/**
 * Uploads a face folder (the working copy named by the "fileName" extra) as a Watchface object.
 */
public class UploadActivity extends AppCompatActivity {

    // Set by the three file save callbacks; the last one to finish goes on to onFilesUploaded.
    boolean faceUploaded;
    boolean previewUploaded;
    boolean shareUploaded;

    /**
     * Folder name of the working copy; it ends in "_tmp", the kept face has the name without it.
     */
    String fileName;

    EditText descriptionField;
    JSONArray features;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);

        fileName = getIntent().getStringExtra("fileName");
        WatchFace watchface = new WatchFace(fileName);
        setTitle(watchface.getTitle());
        features = new JSONArray(watchface.getFeatureTags());

        descriptionField = (EditText) findViewById(R.id.face_description);
        descriptionField.setText(watchface.getDescription());
        findViewById(R.id.upload_button).setOnClickListener(new UploadStartClickListener(this, watchface));
    }

    void upload(WatchFace watchface) {
        faceUploaded = false;
        previewUploaded = false;
        shareUploaded = false;

        SyncingDialogFragment dialog = SyncingDialogFragment.newInstance(getApplicationContext(), this);
        dialog.show(getFragmentManager(), "syncer");
        File sharePreview = new File(watchface.getWatchFaceDir(), "share_preview.png");
        new UploadPreviewTask(this, getResources(), 1024, 1024, watchface, sharePreview, dialog).execute(watchface.getPreviewBitmap());
    }

    void onFilesUploaded(ParseFile faceFile, ParseFile previewFile, ParseFile sharePreviewFile, WatchFace watchface, SyncingDialogFragment dialog) {
        if (watchface.hasParseId()) {
            // Uploaded before: update the existing object.
            ParseQuery.getQuery("Watchface").getInBackground(watchface.getParseId(),
                    new UploadObjectFetchCallback(this, watchface, faceFile, previewFile, sharePreviewFile, dialog));
        } else {
            ParseObject object = ParseObject.create("Watchface");
            object.put("build", watchface.getBuild());
            object.put("build_int", watchface.getBuildInt());
            object.put("created_at", watchface.getCreatedAt());
            object.put("creator", watchface.getCreator());
            object.put("description", descriptionField.getText().toString());
            object.put("edited_at", watchface.getEditedAt());
            object.put("features", features.toString());
            object.put("file", faceFile);
            object.put("fileName", faceFile.getName());
            object.put("is_beta", watchface.isBeta());
            object.put("is_protected", watchface.isProtected());
            object.put("preview", previewFile);
            object.put("share_preview", sharePreviewFile);
            object.put("primary_color", watchface.getPrimaryColorHex());
            object.put("primary_dark_color", watchface.getPrimaryDarkColorHex());
            object.put("primary_light_color", watchface.getPrimaryLightColorHex());
            object.put("protection_version", watchface.getProtectionVersion());
            object.put("secondary_color", watchface.getSecondaryColorHex());
            object.put("secondary_dark_color", watchface.getSecondaryDarkColorHex());
            object.put("secondary_light_color", watchface.getSecondaryLightColorHex());
            object.put("title", watchface.getTitle());
            object.put("user", UserSession.getInstance().getUser());
            object.put("watch_type", watchface.getWatchType());
            object.saveInBackground(new UploadCompleteCallback(this, dialog, object, watchface));
        }
    }

    void showMessage(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.okay, new UploadDismissListener(this))
                .show();
    }

    void showError(ParseException e) {
        new AlertDialog.Builder(this)
                .setMessage(e.getMessage())
                .setPositiveButton(R.string.okay, new UploadErrorDismissListener(this))
                .show();
    }
}
