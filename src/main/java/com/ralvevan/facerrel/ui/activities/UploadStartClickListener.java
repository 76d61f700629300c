/*
 * Click handler on the upload screen that starts the upload of the watch face it was created with.
 */
package com.ralvevan.facerrel.ui.activities;

import android.view.View;

import com.ralvevan.facerrel.lib.export.WatchFace;

class UploadStartClickListener implements View.OnClickListener {
    final UploadActivity activity;
    final WatchFace watchface;

    UploadStartClickListener(UploadActivity uploadActivity, WatchFace watchFace) {
        this.activity = uploadActivity;
        this.watchface = watchFace;
    }

    @Override
    public void onClick(View view) {
        activity.upload(this.watchface);
    }
}
