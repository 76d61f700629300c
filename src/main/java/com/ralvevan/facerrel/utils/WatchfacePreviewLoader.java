/*
 * Loads watchface preview images either into a Picasso target or as a bitmap returned directly.
 * Each entry point picks one of three sources in order: the watchface's own renderer when it has
 * one, otherwise the preview URI through Picasso, otherwise the bundled square placeholder. A
 * static flag, shared by all callers, decides whether renderer and URI loads into a target get a
 * blur transformation; the synchronous bitmap method never blurs.
 */
package com.ralvevan.facerrel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.ImageSource;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.lib.renderer.loader.ResourceLoader;
import com.ralvevan.facerrel.utils.blur.BlurTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.IOException;

public class WatchfacePreviewLoader {

    /**
     * Global setting read at each load, so toggling it affects every later call from any caller
     * until it is changed again.
     */
    private static boolean transformEnabled = false;

    public static void setTransformEnabled(boolean enabled) {
        transformEnabled = enabled;
    }

    /**
     * Renderer output is pushed to the target synchronously on the calling thread, while the URI
     * and placeholder paths let Picasso deliver later; a null target makes the call do nothing.
     */
    public static void loadPreview(Context context, Watchface2 wf, Target target) {
        ImageSource previewImg = wf.getPreviewSource();
        ResourceLoader<Bitmap> loader = wf.getPreviewRenderer();

        if (target != null) {
            if (loader != null) {
                // A missing preview source passes null to the renderer rather than skipping it.
                Bitmap loaded = loader.load(previewImg != null ? previewImg.getURI().toString() : null);
                // If the renderer yields null or context is null, the target receives no callback
                // at all, not even a failure.
                if (loaded != null && context != null) {
                    if (transformEnabled) {
                        BlurTransformation transformation = new BlurTransformation(context, 12.0f, 0.55f);
                        loaded = transformation.transform(loaded);
                    }
                    target.onBitmapLoaded(loaded, null);
                }
            } else if (previewImg != null && !"".equals(previewImg.getURI().toString().trim())) {
                String uriPath = previewImg.getURI().toString();
                if (transformEnabled) {
                    BlurTransformation transformation = new BlurTransformation(context, 12.0f, 0.55f);
                    // The placeholder is also Picasso's error image, so a failed URI load still
                    // shows the default preview.
                    Picasso.with(context)
                            .load(uriPath)
                            .transform(transformation)
                            .error(R.drawable.facer_preview_square)
                            .into(target);
                } else {
                    Picasso.with(context)
                            .load(uriPath)
                            .error(R.drawable.facer_preview_square)
                            .into(target);
                }
            } else {
                // Placeholder path: no blur is applied here even when the flag is set.
                Picasso.with(context)
                        .load(R.drawable.facer_preview_square)
                        .into(target);
                Log.i(WatchfacePreviewLoader.class.getSimpleName(), "Could not find image uri for watchface ["
                        + wf.getId() + "], using default");
            }
        }
    }

    /**
     * Same three-way choice as the Watchface2 overload, but the preview comes from
     * getPreview(true) on the sort model.
     */
    public static void loadPreview(Context context, com.ralvevan.facerrel.model.sort.ParseWatchface wf, Target target) {
        ImageSource previewImg = wf.getPreview(true);
        ResourceLoader<Bitmap> loader = wf.getPreviewRenderer();

        if (target != null) {
            if (loader != null) {
                Bitmap loaded = loader.load(previewImg != null ? previewImg.getURI().toString() : null);
                if (loaded != null && context != null) {
                    if (transformEnabled) {
                        BlurTransformation transformation = new BlurTransformation(context, 12.0f, 0.55f);
                        loaded = transformation.transform(loaded);
                    }
                    target.onBitmapLoaded(loaded, null);
                }
            } else if (previewImg != null && !"".equals(previewImg.getURI().toString().trim())) {
                String uriPath = previewImg.getURI().toString();
                if (transformEnabled) {
                    BlurTransformation transformation = new BlurTransformation(context, 12.0f, 0.55f);
                    Picasso.with(context)
                            .load(uriPath)
                            .transform(transformation)
                            .error(R.drawable.facer_preview_square)
                            .into(target);
                } else {
                    Picasso.with(context)
                            .load(uriPath)
                            .error(R.drawable.facer_preview_square)
                            .into(target);
                }
            } else {
                Picasso.with(context)
                        .load(R.drawable.facer_preview_square)
                        .into(target);
                Log.i(WatchfacePreviewLoader.class.getSimpleName(), "Could not find image uri for watchface ["
                        + wf.getId() + "], using default");
            }
        }
    }

    /**
     * Synchronous variant: Picasso's get() blocks the calling thread until the image arrives.
     * Returns null when the renderer yields nothing (the URI is then not tried) or when a Picasso
     * load throws IOException.
     */
    public static Bitmap loadPreviewBitmap(Context context, Watchface2 wf) {
        ImageSource previewImg = wf.getPreviewSource();
        ResourceLoader<Bitmap> loader = wf.getPreviewRenderer();

        if (loader != null) {
            Bitmap loaded = loader.load(previewImg != null ? previewImg.getURI().toString() : null);
            if (loaded != null) {
                return loaded;
            }
        } else if (previewImg != null && !"".equals(previewImg.getURI().toString().trim())) {
            String uriPath = previewImg.getURI().toString();
            try {
                    RequestCreator loadedRequest = Picasso.with(context)
                            .load(uriPath)
                            .error(R.drawable.facer_preview_square);
                    return loadedRequest.get();
            } catch (IOException e) {
                Log.w(WatchfacePreviewLoader.class.getSimpleName(), "Encountered an unexpected exception whil attempting to load preview for watchface ["
                                + wf.getId() + "]; aborting.", e);
            }
        } else {
            // Logged before loading, so the message appears even if the placeholder load then
            // fails.
            Log.i(WatchfacePreviewLoader.class.getSimpleName(), "Could not find image uri for watchface ["
                            + wf.getId() + "], using default");
            try {
                return Picasso.with(context)
                        .load(R.drawable.facer_preview_square).get();
            } catch (IOException e) {
                Log.w(WatchfacePreviewLoader.class.getSimpleName(), "Encountered an unexpected exception whil attempting to load preview for watchface ["
                                + wf.getId() + "]; aborting.", e);
            }
        }

        // Reached after a logged IOException or a null renderer result.
        return null;
    }
}
