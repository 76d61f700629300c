package com.ralvevan.facerrel.sync;

import android.util.Log;

import com.ralvevan.facerrel.lib.export.ExportCallback;
import com.ralvevan.facerrel.lib.export.FileReader2;
import com.ralvevan.facerrel.lib.export.WatchFace;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.parse.ParseException;
import com.parse.ParseFile;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A basic implementation of {@link ExportCallback} which is used to facilitate uploading
 * of {@link WatchFaceImportService} Watchface data to the {@link com.parse.Parse} cloud.
 */
class ParseFileUploader implements ExportCallback {

    // Unsafe references to the parent Service. A synchronized block takes care of UNSAFE publication.
    final WatchFaceImportService service;
    final ParseWatchface watchface;
    final WatchFace watchfaceInfo;
    final File file;

    /**
     * Constructor for a new {@link ParseFileUploader} callback. Note that this
     * constructor does not guarantee SAFE publication, but this should be unnecessary due
     * to the use of synchronized blocks within the callback.
     * @param service A reference to the {@link WatchFaceImportService} which the callback should
     *                affect.
     * @param file The output file for this {@link Watchface2}.
     * @param watchfaceInfo References to the Watchface demographics.
     * @param watchface The {@link Watchface2} model that will contain the
     *                  {@link ParseFile}s after the upload process.
     */
    ParseFileUploader(final WatchFaceImportService service, final File file,
                      final WatchFace watchfaceInfo, final ParseWatchface watchface) {
        this.service = service;
        this.file = file;
        this.watchfaceInfo = watchfaceInfo;
        this.watchface = watchface;
    }

    @Override
    public void onComplete() {
        // Locking the service publishes the fields set in the constructor and keeps the read, save
        // and update sequence from interleaving with other service steps.
        synchronized (this.service) {
            try {
                // Convert each file to byte arrays for upload.
                byte[] fileData = {};
                // If the read fails the stack trace is printed and nothing is uploaded or
                // attached.
                try {
                    fileData = new FileReader2().readBytes(this.file);
                } catch (final IOException ex) {
                    ex.printStackTrace();
                    return;
                }
                byte[] previewData = {};
                try {
                    // Unlike the face file, on a preview read failure an empty preview still
                    // uploads.
                    previewData = new FileReader2().readBytes(this.watchfaceInfo.getPreviewFile());
                } catch (final IOException ex) {
                    ex.printStackTrace();
                }
                // Generate Parse files named after the Watchface title.
                final ParseFile parseFile =
                        new ParseFile(URLEncoder.encode(this.watchfaceInfo.getTitle(), "UTF-8")
                                .replace("+", "") + ".face", fileData);
                // Both files share one name stem from the encoded title with every "+" removed, so
                // spaces drop out entirely; for example "My Face" becomes "MyFace.face" and
                // "MyFace.png".
                final ParseFile previewFile =
                        new ParseFile(URLEncoder.encode(this.watchfaceInfo.getTitle(), "UTF-8")
                                .replace("+", "") + ".png", previewData);

                // Save each file and attach it to the Watchface.
                parseFile.save();
                // A ParseException from either save skips the attach and updateFace steps, so the
                // service is never handed this Watchface.
                previewFile.save();
                this.watchface.put("file", parseFile);
                this.watchface.put("preview", previewFile);

                // Hand the updated Watchface back to the service.
                this.service.updateFace(this.watchface);
            } catch (final UnsupportedEncodingException ex) {
                // UTF-8 is always supported on the platform, so this branch is not expected to
                // run.
                Log.e(WatchFaceImportService.TAG, "Failed encoding data to save to Parse. ", ex);
            } catch (final ParseException ex) {
                Log.e(WatchFaceImportService.TAG, "Failed to save new ParseFiles. ", ex);
            }
        }
    }
}
