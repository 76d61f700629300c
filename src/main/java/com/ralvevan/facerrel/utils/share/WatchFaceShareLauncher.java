package com.ralvevan.facerrel.utils.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.storage.WatchfaceStorage;
import com.ralvevan.facerrel.lib.io.writer.BytesFileWriter;
import com.ralvevan.facerrel.lib.model.ImageSource;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.model.Titled;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.model.sort.WatchfaceUtils;
import com.ralvevan.facerrel.utils.AnalyticsTracker;
import com.ralvevan.facerrel.utils.WatchfacePreviewLoader;
import com.ralvevan.facerrel.utils.lock.LockManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds share intents for watch faces, attaching a preview GIF or image where available.
 */
public class WatchFaceShareLauncher extends ShareLauncher<Watchface2> {

    private Titled watchFace;

    public void setWatchFace(Titled watchFace) {
        this.watchFace = watchFace;
    }

    public WatchFaceShareLauncher(Context context) {
        super(context);
    }

    /**
     * Returns null without a context. The first share ever records "hasShared" and broadcasts
     * through LockManager before the intent is built.
     */
    protected Intent buildShareIntent(Watchface2 data) {
        if (context == null)
            return null;

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!prefs.contains("hasShared")) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean("hasShared", true);
            editor.apply();
            LockManager lockManager = LockManager.getInstance(context);
            lockManager.broadcastSyncComplete();
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        //Determine if the given Watchface contains a preview image
        ImageSource prevSrc = data.getPreviewSource();
        //Get the full Watchface model
        ParseWatchface watchface = data instanceof ParseWatchface ? (ParseWatchface) data : WatchfaceUtils.fetchWatchface(data.getId());

        if (watchface != null) {
            JSONObject props = new JSONObject();
            try {
                props.put("watchfaceId", watchface.getId());
                props.put("watchfaceTitle", watchface.getDisplayTitle());
            } catch (JSONException e) {
                Log.w(WatchFaceShareLauncher.class.getSimpleName(), "Could not generate watchface share analytics due to a JSONException; continuing (data will be missing).", e);
            }

            AnalyticsTracker.getInstance(context).trackEventWithProperties("WatchFace Shared", props);
        }

        //Attempt to attach a gif file
        boolean gifAttached = false;
        // A non-empty preview GIF takes priority; the PNG preview is used only when no GIF was
        // attached.
        if ((watchface != null) && watchface.has("previewGif")) {
            byte[] gifBytes = watchface.getPreviewGifBytes();

            if ((gifBytes != null) && (gifBytes.length > 0)) {
                //Grant read-only access to the shared file
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                //Get the local file reference
                File imageFile = WatchfaceStorage.getInstance(context).shareGifFile(watchface.getId());

                //Check if file still needs to be created
                if (!imageFile.exists()) {
                    //Attempt to create directory
                    try {
                        // Failures creating the directory or file are ignored; the write is
                        // attempted regardless.
                        File dir = imageFile.getParentFile();
                        if ((dir != null) && !dir.exists()) {
                            dir.mkdirs();
                        }

                        //Attempt to create file
                        imageFile.createNewFile();
                    } catch (Exception e) {
                        //Ignored; the write below is attempted regardless
                    }
                }

                //Attempt to write data
                BytesFileWriter writer = new BytesFileWriter();
                writer.writeToFile(gifBytes, imageFile);

                //Add data
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                gifAttached = true;
            }
        }

        if (!gifAttached) {
            //If there's a preview image, set the share to an image
            if (prevSrc != null) {
                //Grant read-only access to the shared image
                intent.setType("image/png");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                //Insert the preview bitmap into the media store and share its Uri
                Bitmap preview = WatchfacePreviewLoader.loadPreviewBitmap(context, data);
                // Inserts the preview into the shared media store so other apps can read it
                // through the returned Uri.
                String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), preview, data.getDisplayTitle(), null);
                if (path != null) {
                    Uri uriToShareImage = Uri.parse(path);

                    //Provide Uri for image path
                    intent.putExtra(Intent.EXTRA_STREAM, uriToShareImage);
                } else {
                    //Without a stored image, share as text
                    intent.setType("text/plain");
                }
            } else {
                //If not, just share as text
                intent.setType("text/plain");
            }
        }

        //Share the link, prefixed with the title when one was provided
        if (watchFace == null) {
            // Without a title the link is formatted into a localized template; with one, the
            // title, link and tag string are concatenated.
            intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_watchface_text, ("https://www.watchshop.example/watchface/" + data.getId() + "?utm_campaign=social")));
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, watchFace.getTitle() + " https://www.watchshop.example/watchface/" + data.getId() + "?utm_campaign=social" + context.getResources().getString(R.string.share_watchface_tags));
        }

        return intent;
    }

    @Override
    protected Intent buildIntent(Watchface2 object) {
        return buildShareIntent(object);
    }
}
