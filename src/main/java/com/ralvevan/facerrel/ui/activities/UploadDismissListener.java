/*
 * Dialog button handler for the upload screen that only dismisses the dialog; it keeps the
 * activity reference it was given.
 */
package com.ralvevan.facerrel.ui.activities;

import android.content.DialogInterface;

class UploadDismissListener implements DialogInterface.OnClickListener {
    final UploadActivity activity;

    UploadDismissListener(UploadActivity uploadActivity) {
        this.activity = uploadActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
