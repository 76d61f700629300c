package com.ralvevan.facerrel.ui.fragments;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * An implementation of {@link com.squareup.picasso.Target} that sets what it receives as the
 * background of the owning fragment's background view.
 */
class BackgroundImageTarget implements Target {

    /** A reference to the {@link BaseWatchfaceFragment} that is managing parts of the UI. */
    final BaseWatchfaceFragment fragment;

    /** Initializes a new BackgroundImageTarget instance.
     *
     * @param owner A reference to the {@link BaseWatchfaceFragment} that is managing parts of the UI.
     */
    BackgroundImageTarget(final BaseWatchfaceFragment owner) {
        // Holds the fragment only to find the background view and its resources.
        fragment = owner;
    }

    /** The loaded bitmap is set as the view's background, if resources can be acquired. */
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // A null bitmap is ignored.
        if (bitmap != null) {
            View wrapper
                    = fragment.getBackgroundView(((BaseWatchfaceFragment) fragment).rootView);

            if (wrapper != null) {
                Resources res;
                try {
                    // Resources are needed to build a BitmapDrawable, and a detached fragment
                    // throws instead of returning them.
                    res = fragment.getResources();
                } catch (IllegalStateException ex) {
                    Log.w(getClass().getSimpleName(), "Could not acquire a resources instance, "
                            + "fragment was not attached to an activity");
                    // Returning here leaves the background untouched.
                    return;
                }
                wrapper.setBackground(new BitmapDrawable(res, bitmap));
                wrapper.setVisibility(View.VISIBLE);
            }
        }
    }

    /** The given drawable is set as the view's background. */
    @Override
    public void onBitmapFailed(Drawable drawable) {
        // Unlike the bitmap path, a null drawable is set here as-is, which clears the background.
        View wrapper
                = fragment.getBackgroundView(((BaseWatchfaceFragment) fragment).rootView);
        if (wrapper != null) {
            wrapper.setBackground(drawable);
            wrapper.setVisibility(View.VISIBLE);
        }
    }

    /** The given drawable is set as the view's background. */
    @Override
    public void onPrepareLoad(Drawable drawable) {
        // A null drawable clears the background here as well.
        View wrapper
                = fragment.getBackgroundView(((BaseWatchfaceFragment) fragment).rootView);
        if (wrapper != null) {
            wrapper.setBackground(drawable);
            wrapper.setVisibility(View.VISIBLE);
        }
    }
}
