/*
 * Dialog button handler for upload errors that dismisses the dialog and then finishes the upload
 * activity, ending the upload screen.
 */
package com.ralvevan.facerrel.ui.activities;

import android.content.DialogInterface;

class UploadErrorDismissListener implements DialogInterface.OnClickListener {
    final UploadActivity activity;

    UploadErrorDismissListener(UploadActivity uploadActivity) {
        this.activity = uploadActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }

}
