package com.ralvevan.facerrel.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ralvevan.facerrel.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * A {@link Target} that shows what it receives as the author's icon on the detail screen.
 */
class AuthorIconTarget implements Target {
    final BaseWatchfaceFragment fragment;

    AuthorIconTarget(final BaseWatchfaceFragment owner) {
        fragment = owner;
    }

    private ImageView getIconView() {
        return (fragment.rootView != null) ? (ImageView) fragment.rootView.findViewById(R.id.watchface_author) : null;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        ImageView icon = getIconView();
        if (icon != null) {
            icon.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
        ImageView icon = getIconView();
        if (icon != null) {
            icon.setImageDrawable(drawable);
        }
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
        onBitmapFailed(drawable);
    }
}
