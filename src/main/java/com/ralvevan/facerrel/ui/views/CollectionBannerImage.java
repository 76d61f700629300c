/*
 * ImageView that loads a ParseCollection's hero art through Picasso.
 */
package com.ralvevan.facerrel.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.model.store.ParseCollection;
import com.squareup.picasso.Picasso;

/**
 * The banner at the top of a collection grid: the collection's hero art.
 */
public class CollectionBannerImage extends ImageView {

    public CollectionBannerImage(Context context) {
        super(context);
    }

    public CollectionBannerImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStoreCollection(ParseCollection collection) {
        // With no collection or no hero art, nothing is loaded and the current image stays.
        if (collection != null && collection.getHeroArt() != null) {
            // A failed load shows the square preview drawable instead.
            Picasso.with(getContext())
                    .load(collection.getHeroArt().getURI())
                    .error(R.drawable.facer_preview_square)
                    .into(this);
        }
    }
}
