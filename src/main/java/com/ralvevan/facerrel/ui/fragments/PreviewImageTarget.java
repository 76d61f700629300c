package com.ralvevan.facerrel.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * An implementation of {@link com.squareup.picasso.Target} that shows what it receives in the
 * owning fragment's preview image.
 */
class PreviewImageTarget implements Target {

    /**
     * A reference to the {@link BaseWatchfaceFragment} that is managing parts of the UI.
     */
    final BaseWatchfaceFragment fragment;

    /**
     * Initializes a new PreviewImageTarget instance.
     *
     * @param owner A reference to the {@link BaseWatchfaceFragment} that is managing parts of the UI.
     */
    PreviewImageTarget(final BaseWatchfaceFragment owner) {
        // Holds the fragment only to find the preview view on each callback.
        fragment = owner;
    }

    /**
     * The loaded bitmap is assigned to the preview image.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // A null bitmap is ignored, leaving the preview unchanged.
        if (bitmap != null) {
            ImageView preview
                    = fragment.getPreviewImage(((BaseWatchfaceFragment) fragment).rootView);

            if (preview != null) {
                // The image is made visible only after it has been set, so an empty view is never
                // shown.
                preview.setImageBitmap(bitmap);
                preview.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The given drawable, if any, is assigned to the preview image.
     */
    @Override
    public void onBitmapFailed(Drawable drawable) {
        // Called with a drawable that may be null; null leaves the preview as it was.
        if (drawable != null) {
            ImageView preview
                    = fragment.getPreviewImage(((BaseWatchfaceFragment) fragment).rootView);

            if (preview != null) {
                preview.setImageDrawable(drawable);
                preview.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * The given drawable, if any, is assigned to the preview image.
     */
    @Override
    public void onPrepareLoad(Drawable drawable) {
        // Same handling as the other drawable callback; null is ignored.
        if (drawable != null) {
            ImageView preview
                    = fragment.getPreviewImage(((BaseWatchfaceFragment) fragment).rootView);

            if (preview != null) {
                preview.setImageDrawable(drawable);
                preview.setVisibility(View.VISIBLE);
            }
        }
    }
}
