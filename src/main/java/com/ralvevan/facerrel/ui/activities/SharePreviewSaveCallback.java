/*
 * Handles the end of the background save of the share preview image, one of three uploads started
 * together by UploadStartCallback. On success it sets the activity's share flag. On failure it
 * shows the error and prints the stack trace, and nothing further happens.
 */
package com.ralvevan.facerrel.ui.activities;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.SaveCallback;

class SharePreviewSaveCallback implements SaveCallback {
    final UploadStartCallback owner;
    final ParseFile faceFile;
    final ParseFile previewFile;
    final ParseFile sharePreviewFile;

    SharePreviewSaveCallback(UploadStartCallback uploadStartCallback, ParseFile finalFile, ParseFile finalPreview, ParseFile finalShare) {
        this.owner = uploadStartCallback;
        this.faceFile = finalFile;
        this.previewFile = finalPreview;
        this.sharePreviewFile = finalShare;
    }

    @Override
    public void done(ParseException e) {
        if (e == null) {
            owner.parent.activity.shareUploaded = true;
            // All three flags must be set, so this triggers onFilesUploaded only if the face file
            // and preview saves have already succeeded.
            if(owner.parent.activity.faceUploaded && owner.parent.activity.previewUploaded && owner.parent.activity.shareUploaded){
                //All uploads complete
                owner.parent.activity.onFilesUploaded(faceFile, previewFile, sharePreviewFile, owner.parent.watchface, owner.parent.dialog);
            }
        } else {
            owner.parent.activity.showError(e);
            e.printStackTrace();
        }
    }
}
