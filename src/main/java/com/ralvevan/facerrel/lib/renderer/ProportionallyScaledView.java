/*
 * Measures itself to the offered width and a height of width × scaleFactorY / scaleFactorX. Each
 * setter requests a new layout so that the change takes effect.
 */
package com.ralvevan.facerrel.lib.renderer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A View as wide as it is offered and as high as its scale factors' proportion makes that width,
 * so the face keeps its proportions whatever the height spec says; the renderers' own frame
 * scaling fits the face to that size.
 */
public class ProportionallyScaledView extends View {

    /**
     * Both start at 1, which gives a square view until a setter runs. A scaleFactorX of 0 makes
     * the height infinite, and Math.round turns that into Integer.MAX_VALUE.
     */
    private float scaleFactorX = 1;
    private float scaleFactorY = 1;

    public ProportionallyScaledView(Context context) {
        super(context);
    }

    public ProportionallyScaledView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProportionallyScaledView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScaleFactorX(float scaleFactorX) {
        this.scaleFactorX = scaleFactorX;
        requestLayout();
    }

    public void setScaleFactorY(float scaleFactorY) {
        this.scaleFactorY = scaleFactorY;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, width 320 with factors 1.0 and 1.25 gives a height of 400. The width spec's
        // mode is also ignored, so its size is always taken as exact.
        setMeasuredDimension(width, Math.round(width * scaleFactorY / scaleFactorX));
    }
}
