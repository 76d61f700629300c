/*
 * Second stage of publishing a watch face, run once the record to publish has been fetched. It
 * fills that record with the face's metadata, the user's description and feature list, the three
 * uploaded files and the current user. It then saves the record in the background, and
 * UploadObjectSaveCallback reports the result and closes the dialog. A fetch that fails or finds
 * nothing is sent to that same callback as an error, so both paths end the same way.
 */
package com.ralvevan.facerrel.ui.activities;

import com.ralvevan.facerrel.lib.export.WatchFace;
import com.ralvevan.facerrel.ui.syncing.SyncingDialogFragment;
import com.ralvevan.facerrel.account.UserSession;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

class UploadObjectFetchCallback implements GetCallback<ParseObject> {
    final UploadActivity activity;
    final WatchFace watchface;
    final ParseFile faceFile;
    final ParseFile previewFile;
    final ParseFile sharePreviewFile;
    final SyncingDialogFragment dialog;

    UploadObjectFetchCallback(UploadActivity uploadActivity, WatchFace watchFace, ParseFile savedFile, ParseFile savedPreview, ParseFile savedShare, SyncingDialogFragment syncingDialogFragment) {
        this.activity=uploadActivity;
        this.watchface = watchFace;
        this.faceFile = savedFile;
        this.previewFile = savedPreview;
        this.sharePreviewFile = savedShare;
        this.dialog=syncingDialogFragment;

    }

    @Override
    public void done(ParseObject parseObject, ParseException e) {
        // An error or missing record ends the upload as a failed save does.
        if (e == null && parseObject != null) {
            // The current user is stored as the record's owner; if the session has no user, the
            // put gets null.
            ParseUser currentUser = UserSession.getInstance().getUser();

            // Build, timestamps, creator, colors, protection data, title and watch type are copied
            // unchanged from the exported face, so the record matches the face file being
            // uploaded.
            parseObject.put("build", (Object) watchface.getBuild());
            parseObject.put("build_int", watchface.getBuildInt());
            parseObject.put("created_at", Integer.valueOf(watchface.getCreatedAt()));
            parseObject.put("creator", (Object) watchface.getCreator());
            // Description and features come from the upload screen's state at this moment, not
            // from the face itself.
            parseObject.put("description", (Object) activity.descriptionField.getText().toString());
            parseObject.put("edited_at", Integer.valueOf(watchface.getEditedAt()));
            parseObject.put("features", (Object) activity.features.toString());
            // The three files are the ones saved earlier, so the record refers to data already
            // stored on the server.
            parseObject.put("file", faceFile);
            parseObject.put("share_preview", sharePreviewFile);
            // fileName takes the name given when the face file was built, which is the URL-encoded
            // title with plus signs removed plus .face.
            parseObject.put("fileName", (Object) faceFile.getName());
            parseObject.put("is_beta", watchface.isBeta());
            parseObject.put("is_protected", Boolean.valueOf(watchface.isProtected()));
            parseObject.put("preview", previewFile);
            parseObject.put("primary_color", (Object) watchface.getPrimaryColorHex());
            parseObject.put("primary_dark_color", (Object) watchface.getPrimaryDarkColorHex());
            parseObject.put("primary_light_color", (Object) watchface.getPrimaryLightColorHex());
            parseObject.put("protection_version", Integer.valueOf(watchface.getProtectionVersion()));
            parseObject.put("secondary_color", (Object) watchface.getSecondaryColorHex());
            parseObject.put("secondary_dark_color", (Object) watchface.getSecondaryDarkColorHex());
            parseObject.put("secondary_light_color", (Object) watchface.getSecondaryLightColorHex());
            parseObject.put("title", (Object) watchface.getTitle());
            parseObject.put("user", currentUser);
            parseObject.put("watch_type", Integer.valueOf(watchface.getWatchType()));

            // The record is saved only after every field is set, so no half-filled record is
            // written.
            parseObject.saveInBackground(new UploadObjectSaveCallback(this));
        } else {
            // When no record came back and there was no error, an OBJECT_NOT_FOUND exception is
            // made so the dialog is still closed and an error is shown.
            new UploadObjectSaveCallback(this).done(e != null ? e
                    : new ParseException(ParseException.OBJECT_NOT_FOUND, "no results found for query"));
        }
    }
}
