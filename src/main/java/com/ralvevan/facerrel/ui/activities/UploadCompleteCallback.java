/*
 * Runs when the uploaded watch face record has been saved. It closes the syncing dialog if the
 * activity is still alive, then reports the error or the success message. On success it writes the
 * saved record's object id into a WatchFace and into the face being uploaded.
 */
package com.ralvevan.facerrel.ui.activities;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.export.WatchFace;
import com.ralvevan.facerrel.ui.syncing.SyncingDialogFragment;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

class UploadCompleteCallback implements SaveCallback {
    final UploadActivity activity;
    final SyncingDialogFragment dialog;
    final ParseObject object;
    final WatchFace watchface;

    UploadCompleteCallback(UploadActivity uploadActivity, SyncingDialogFragment syncingDialogFragment, ParseObject parseObject, WatchFace watchFace) {
        this.activity=uploadActivity;
        this.dialog = syncingDialogFragment;
        this.object = parseObject;
        this.watchface = watchFace;
    }

    @Override
    public void done(ParseException e) {
        // Dismissing a dialog on a finishing or destroyed activity is skipped.
        // dismissAllowingStateLoss covers the case where state has already been saved.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            dialog.dismissAllowingStateLoss();
        }
        if (e != null) {
            e.printStackTrace();
            activity.showError(e);
        } else {

            // The file name has every _tmp removed before use; for example, clock_tmp becomes
            // clock.
            WatchFace face = new WatchFace(activity.fileName.replace("_tmp", ""));
            face.setParseId(object.getObjectId());
            watchface.setParseId(object.getObjectId());

            activity.showMessage(activity.getResources().getString(R.string.upload_success));
        }

    }
}
