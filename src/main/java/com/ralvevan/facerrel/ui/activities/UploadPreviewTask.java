/*
 * First step of an upload: a gradient overlay task that also carries the upload screen, the watch
 * face, the share image file and the syncing dialog. Once the overlay is ready, it exports the
 * watch face, and UploadStartCallback receives the result to start the file uploads.
 */
package com.ralvevan.facerrel.ui.activities;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.ralvevan.facerrel.lib.export.WatchFace;
import com.ralvevan.facerrel.lib.export.WatchfaceExporter;
import com.ralvevan.facerrel.ui.syncing.SyncingDialogFragment;
import com.ralvevan.facerrel.utils.share.GradientOverlayTask;

import java.io.File;

class UploadPreviewTask extends GradientOverlayTask {
    final UploadActivity activity;
    final WatchFace watchface;
    final File file;
    final SyncingDialogFragment dialog;

    UploadPreviewTask(UploadActivity uploadActivity, Resources resources, int i, int i2, WatchFace watchFace, File file, SyncingDialogFragment syncingDialogFragment) {
        // The resources and the two integers go unchanged to GradientOverlayTask.
        super(resources, i, i2);
        this.activity=uploadActivity;
        this.watchface = watchFace;
        this.file = file;
        this.dialog = syncingDialogFragment;
    }
    @Override
    protected void onOverlayReady(Bitmap result) {
        super.onOverlayReady(result);
        // The exporter is built with this task wrapped in UploadStartCallback as its
        // ExportCallback; the exporter object itself is not kept.
        new WatchfaceExporter(watchface, new UploadStartCallback(this), true);
    }

}
