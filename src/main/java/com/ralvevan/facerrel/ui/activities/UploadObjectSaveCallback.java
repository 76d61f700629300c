/*
 * Final callback of publishing a watch face. It closes the syncing dialog while the activity is
 * alive and shows either the save error or the upload success message.
 */
package com.ralvevan.facerrel.ui.activities;

import com.ralvevan.facerrel.R;
import com.parse.ParseException;
import com.parse.SaveCallback;

class UploadObjectSaveCallback implements SaveCallback {
    final UploadObjectFetchCallback parent;

    UploadObjectSaveCallback(UploadObjectFetchCallback uploadObjectFetchCallback) {
        this.parent = uploadObjectFetchCallback;
    }

    @Override
    public void done(ParseException e) {
        try {
            // With no dialog reference, nothing happens at all, not even the result message.
            if (parent.dialog != null) {
                // Only dismiss the dialog while the activity is still alive
                if (!parent.activity.isFinishing() && !parent.activity.isDestroyed()) {
                    parent.dialog.dismissAllowingStateLoss();
                }
                if (e != null) {
                    e.printStackTrace();
                    parent.activity.showError(e);
                } else {
                    parent.activity.showMessage(parent.activity.getResources().getString(R.string.upload_success));
                }
            }
        } catch (IllegalStateException e1) {

        }
    }
}
