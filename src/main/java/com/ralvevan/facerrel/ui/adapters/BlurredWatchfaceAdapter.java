/*
 * Adds a blurred preview background, a position counter counted from 1 and a description cut to
 * 100 characters to the standard watchface row. It turns off title coloring, lets WatchfaceAdapter
 * bind the row, then fills its own views on the returned view. The title bar, counter and
 * description views are skipped when the layout lacks them.
 */
package com.ralvevan.facerrel.ui.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.ImageSource;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.utils.blur.BlurTransformation;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BlurredWatchfaceAdapter extends WatchfaceAdapter {

    /**
     * The list passed to the constructor, used only to find an item's position for the counter.
     */
    private List<Watchface2> watchfaces;

    public BlurredWatchfaceAdapter(Context context, int layoutResId, List<Watchface2> objects) {
        super(context, layoutResId, objects);
        watchfaces = objects;
    }

    @Override
    protected View bindView(View v, Watchface2 watchface) {
        // Must run before super.bindView: with colorTitles false the base class leaves the title
        // bar background and title text color alone, though an unopened lock state still turns the
        // title bar green.
        setColorTitles(false);
        View vBind = super.bindView(v, watchface);

        ImageView blurContainer = (ImageView) vBind.findViewById(R.id.blurred_background);

        // Pull the image source associated with the watchface.
        ImageSource source = watchface.getPreviewSource();

        // Load a blurred image for the view if the image source has a non-blank URI.
        if (source != null) {
            // A URI that is blank after trimming skips both the background color and the load,
            // leaving the container as it was.
            if (!"".equals(source.getURI().toString().trim())) {
                // Use the watchface's color as the background behind the blurred image.
                blurContainer.setBackgroundColor(watchface.getPrimaryColor());

                // Picasso loads asynchronously, applies the blur transform and shows the square
                // preview drawable if loading fails.
                Picasso.with(getContext())
                        .load(source.getURI().toString())
                        .transform(new BlurTransformation(getContext(), 25, .2f))
                        .error(R.drawable.facer_preview_square)
                        .into(blurContainer);
            }
        }

        RelativeLayout preview_title_container = (RelativeLayout) vBind.findViewById(R.id.transparent_white_bar);
        if (preview_title_container != null) {
            preview_title_container.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent_white));
        }

        TextView item_count = (TextView) vBind.findViewById(R.id.item_count);
        if (item_count != null) {
            // Counts from 1 using the first equal entry in the list, so the item at index 0 shows
            // "1".
            item_count.setText(String.valueOf(watchfaces.indexOf(watchface) + 1));
        }

        TextView watchface_description = (TextView) vBind.findViewById(R.id.watchface_description);
        if (watchface_description != null) {
            final String description = watchface.getDescription();
            // Descriptions over 100 characters become the first 100 plus "...", 103 characters in
            // all; exactly 100 are shown whole, and null is passed through unchanged.
            if (description != null && description.length() > 100) {
                watchface_description.setText(description.substring(0, 100) + "...");
            } else {
                watchface_description.setText(description);
            }
        }

        return vBind;
    }
}
