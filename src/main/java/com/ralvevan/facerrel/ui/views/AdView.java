/*
 * Banner that builds its own children: the constructor adds an icon and a text view side by side
 * and starts hidden. setAdvertisement fills them from an ImmutableAdvertisement and shows or hides
 * the banner. onClick opens the stored ad's URL.
 */
package com.ralvevan.facerrel.ui.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevan.facerrel.model.ImmutableAdvertisement;
import com.squareup.picasso.Picasso;

/**
 * Banner showing the advertisement that targets the watchface on screen; a tap opens its link.
 */
public class AdView extends LinearLayout implements View.OnClickListener {

    private final ImageView iconView;
    private final TextView bannerView;
    /**
     * Kept so that onClick can read the URL; it is null while no ad is shown.
     */
    private ImmutableAdvertisement advertisement;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        iconView = new ImageView(context);
        bannerView = new TextView(context);
        addView(iconView);
        addView(bannerView);
        setOnClickListener(this);
        setVisibility(GONE);
    }

    public void setAdvertisement(ImmutableAdvertisement ad, String targetId) {
        this.advertisement = ad;
        if (ad == null) {
            setVisibility(GONE);
            return;
        }
        bannerView.setText(ad.getBannerText());
        setBackgroundColor(ad.getButtonColor());
        // Without an icon URL, no image load is started.
        if (ad.getIconUrl() != null) {
            Picasso.with(getContext()).load(ad.getIconUrl()).into(iconView);
        }
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (advertisement != null && advertisement.getUrl() != null) {
            // FLAG_ACTIVITY_NEW_TASK lets the view start the activity even when its context is not
            // an Activity.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(advertisement.getUrl()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
