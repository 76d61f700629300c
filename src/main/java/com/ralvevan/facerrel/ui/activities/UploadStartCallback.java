/*
 * Runs after the watch face export. It reads the exported .face file from the Download folder on
 * external storage, the face's preview image and the share image into memory. It wraps each in a
 * ParseFile and starts all three background saves at once. Each save has its own callback, holding
 * all three files, and the last one to succeed moves the upload on.
 */
package com.ralvevan.facerrel.ui.activities;

import android.os.Environment;
import android.widget.Toast;

import com.ralvevan.facerrel.lib.export.ExportCallback;
import com.ralvevan.facerrel.lib.export.FileReader2;
import com.parse.ParseFile;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class UploadStartCallback implements ExportCallback{
    final UploadPreviewTask parent;

    UploadStartCallback(UploadPreviewTask uploadPreviewTask) {
        this.parent = uploadPreviewTask;
    }

    @Override
    public void onComplete() {
        // The path comes from the face title; for a title Sunrise it is Download/Sunrise.face
        // under external storage.
        File source = new File(Environment.getExternalStorageDirectory(), "/Download/" + parent.watchface.getTitle() + ".face");
        if (source.exists()) {
            // Each read starts from an empty array, so a failed read only prints the error and
            // uploads a zero-length file instead of stopping.
            byte[] bytes = new byte[0];
            try {
                bytes = new FileReader2().readBytes(source);
            } catch (IOException e) {
                e.printStackTrace();
            }
            byte[] previewBytes = new byte[0];
            try {
                previewBytes = new FileReader2().readBytes(parent.watchface.getPreviewFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
            byte[] shareBytes = new byte[0];
            try {
                shareBytes = new FileReader2().readBytes(parent.file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // Names use the URL-encoded title with plus signs removed; for a title My Face
                // that gives MyFace.face, and MyFace.png for both images.
                final ParseFile finalFile = new ParseFile(URLEncoder.encode(parent.watchface.getTitle(), "UTF-8").replace("+", "") + ".face", bytes);
                final ParseFile finalPreview = new ParseFile(URLEncoder.encode(parent.watchface.getTitle() + ".png", "UTF-8").replace("+", ""), previewBytes);
                final ParseFile finalShare = new ParseFile(URLEncoder.encode(parent.watchface.getTitle() + ".png", "UTF-8").replace("+", ""), shareBytes);

                // The three saves run side by side and may finish in any order, which is why
                // completion is tracked through the activity's three flags.
                finalPreview.saveInBackground(new PreviewSaveCallback(this,finalFile,finalPreview,finalShare));
                finalFile.saveInBackground(new FaceFileSaveCallback(this,finalFile,finalPreview,finalShare));
                finalShare.saveInBackground(new SharePreviewSaveCallback(this,finalFile,finalPreview,finalShare));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // When the exported file is missing, only an ERR_FILE toast appears and no upload
            // starts.
            Toast.makeText(parent.activity, "ERR_FILE", Toast.LENGTH_SHORT).show();
        }
    }
}
