/*
 * Collects the settings for a ToolTipView and passes itself to the view's constructor, which
 * copies every field once. Setters called after build() therefore do not change a view that
 * already exists. Size setters take dp and convert to pixels at once with the context given here.
 * The vertical offset is stored exactly as passed.
 */
package com.ralvevan.facerrel.ui.views.tooltip;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.ui.helpers.DensityHelper;

public class ToolTipBuilder {
    final Context context;
    final View anchorView;
    final String text;
    int textSize = 12; //"scale" dp, ie. affected by device's preferred font size
    /**
     * Default margins are 10 dp on the right only; the view later overwrites the margin for its
     * gravity with the anchor's width.
     */
    TooltipMargins margins;
    int textColor;
    /**
     * Stored unconverted and subtracted straight from the bubble's pixel coordinates, so callers
     * pass pixels here, unlike padding and the max sizes.
     */
    int verticalOffset = 0;
    int padding;
    /**
     * No setter changes gravity; it stays LEFT unless code in this package assigns the field.
     */
    int gravity = Gravity.LEFT;
    int maxWidth;
    int maxHeight;
    boolean animate = false;

    public ToolTipBuilder(Context context, View anchorView, String text) {
        this.anchorView = anchorView;
        this.text = text;
        this.context = context;
        // Defaults are converted from dp here, so the 10 dp padding becomes 20 px on a screen with
        // density 2.
        padding = (int) DensityHelper.dpToPx(context, 10);
        margins = new TooltipMargins(context, 0, 0, 10, 0);
        textColor = ContextCompat.getColor(context, R.color.white);
        maxWidth = (int) DensityHelper.dpToPx(context, 200);
        maxHeight = (int) DensityHelper.dpToPx(context, 90);
    }

    public Context getContext() {
        return context;
    }

    public ToolTipBuilder setPadding(int padding) {
        this.padding = (int) DensityHelper.dpToPx(context, padding);
        return this;
    }

    public ToolTipBuilder setMaxWidth(int maxWidth) {
        this.maxWidth = (int) DensityHelper.dpToPx(context, maxWidth);
        return this;
    }

    public ToolTipBuilder setMaxHeight(int maxHeight) {
        this.maxHeight = (int) DensityHelper.dpToPx(context, maxHeight);
        return this;
    }

    public ToolTipBuilder setMargins(TooltipMargins margins) {
        this.margins = margins;
        return this;
    }

    public ToolTipBuilder setAnimate(boolean animate) {
        this.animate = animate;
        return this;
    }

    public ToolTipBuilder setVerticalOffset(int offset) {
        this.verticalOffset = offset;
        return this;
    }

    public ToolTipView build() {
        return new ToolTipView(this);
    }

    public View getAnchorView() {
        return anchorView;
    }
}
