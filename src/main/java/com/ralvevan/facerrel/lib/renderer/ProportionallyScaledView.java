package com.ralvevan.facerrel.lib.renderer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A View whose width and height are set fractions of the width it is offered, so the face keeps
 * its proportions inside the device image whatever the height spec says.
 */
public class ProportionallyScaledView extends View {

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
        setMeasuredDimension(Math.round(width * scaleFactorX), Math.round(width * scaleFactorY));
    }
}
