package com.ralvevan.facerrel.sync.local.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.lib.storage.NamedBytes;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.ralvevan.facerrel.model.cache.WatchfaceCacheLoader;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.model.sort.WatchfaceUtils;
import com.ralvevan.facerrel.utils.WatchfacePreviewLoader;
import com.parse.ParseException;
import com.parse.ParseFile;

import java.io.ByteArrayOutputStream;

/**
 * Exports a watchface, following the complete lifecycle of the export operation.
 */
public class WatchfaceExportTask extends CallbackTask<Watchface2, Void, Boolean> {

    //Instance Variables Start
    private final Context context;
    //Instance Variables End

    //Instance Methods Start

    /**
     * Constructor.
     *
     * @param context The context to use.
     */
    public WatchfaceExportTask(final Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Fetch and save the watchfaces corresponding to the entries of the passed parameters;
     *
     * @param params - The watchfaces to export.
     */
    @Override
    protected Boolean doInBackground(final Watchface2... params) {
        // The result stays false for empty or null input and when no user is logged in.
        boolean result = false;

        //Sanity Check.
        if ((params != null) && (params.length >= 1)) {

            //Sanity Check.
            if (UserSession.getInstance().getUser() == null) {
                // Exporting requires a logged-in user, so without one no drafts are created.
                Log.w(ParseWatchface.class.getSimpleName(), "User was null while attempting to export a watchface; aborting (users cannot create watchfaces while logged out).");
            } else {
                Log.d(WatchfaceExportTask.class.getSimpleName(), "Starting watchface export for [" + params.length + "] watchfaces.");

                //Fetch each watchface.
                result = true;
                for (final Watchface2 watchface : params) {

                    //Fetch watchface file and preview image data.
                    final NamedBytes namedBytes = WatchfaceCacheLoader.getWatchfaceData(this.context, watchface.getId());
                    final Bitmap previewImage = WatchfacePreviewLoader.loadPreviewBitmap(this.context, watchface);

                    //Create ParseFiles (if possible) for Watchface data.
                    ParseFile previewFile = null;
                    if (previewImage != null) {
                        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG compression is lossless, so the quality value of 100 has no effect
                        // on it.
                        previewImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        final byte[] imageBytes = stream.toByteArray();

                        if ((imageBytes != null) && (imageBytes.length > 0)) {
                            previewFile = new ParseFile("preview.png", imageBytes);
                        }
                    }
                    ParseFile watchfileFile = null;
                    final byte[] watchfileBytes = namedBytes.getBytes();
                    if ((watchfileBytes != null) && (watchfileBytes.length > 0)) {
                        watchfileFile = new ParseFile("faceData.face", watchfileBytes);
                    }

                    //If we have all data, create a new Parse object and save it (if it's not, skip it).
                    if ((watchfileFile != null) && (previewFile != null)) {

                        //Create a new watchface draft from the existing watchface.
                        ParseWatchface newWatchface = null;
                        try {

                            //Create watchfaces and save each.
                            previewFile.save();
                            watchfileFile.save();
                            newWatchface = WatchfaceUtils.copyWatchface(this.context, watchface, previewFile, watchfileFile);
                            newWatchface.save();

                            //Notify of a successful operation.
                            Log.d(WatchfaceExportTask.class.getSimpleName(), "Successfully created a new watchface draft [" + newWatchface.getId() + "].");

                        } catch (ParseException e) {
                            result = false;
                            Log.w(WatchfaceExportTask.class.getSimpleName(), "Failed to create a new watchface draft due to exception; skipping.", e);
                        }
                    } else {
                        result = false;
                        Log.w(WatchfaceExportTask.class.getSimpleName(), "Failed to create a new watchface draft, data was incomplete; skipping.");
                    }
                }

                // The "successful" message is logged only when every watchface in the batch was
                // exported.
                Log.d(WatchfaceExportTask.class.getSimpleName(), "Watchface sync was [" + ((result ? "successful" : "unsuccessful")) + "].");
            }

        }

        return result;
    }
}
