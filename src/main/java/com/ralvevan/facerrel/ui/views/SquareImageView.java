/*
 * An ImageView whose height always equals its measured width, and which Picasso can load into
 * directly as a Target.
 */
package com.ralvevan.facerrel.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * An ImageView as tall as it is wide, that is also the Picasso target of the preview it shows.
 */
public class SquareImageView extends ImageView implements Target {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent decides the width first, and the height spec is then ignored: a view measured
        // 300 wide becomes 300 by 300.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Picasso calls onPrepareLoad with the placeholder, then one of onBitmapLoaded or
        // onBitmapFailed. A request without a placeholder or error image passes null, which clears
        // the view.
        setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        setImageDrawable(errorDrawable);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        setImageDrawable(placeHolderDrawable);
    }
}
