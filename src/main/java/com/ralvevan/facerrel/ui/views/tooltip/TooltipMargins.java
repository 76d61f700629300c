package com.ralvevan.facerrel.ui.views.tooltip;

import android.content.Context;
import android.view.Gravity;

import com.ralvevan.facerrel.ui.helpers.DensityHelper;

/**
 * Per-side margins in dp, converted to px only when read.
 */
public class TooltipMargins {
    private int leftMargin;
    private int topMargin;
    private int rightMargin;
    private int bottomMargin;
    private Context context;

    /**
     * Create a new set of margins for a ToolTipView. Dimen values are given in dp and converted
     * to px at runtime with toPixels(), based on device
     *
     * @param left Margin dimen for left side (dp)
     * @param top Margin dimen for top side (dp)
     * @param right Margin dimen for right side (dp)
     * @param bottom Margin dimen for bottom side (dp)
     */
    public TooltipMargins(Context context, int left, int top, int right, int bottom) {
        this.context = context;
        leftMargin = left;
        this.topMargin = top;
        this.rightMargin = right;
        this.bottomMargin = bottom;
    }

    /**
     * @return Left margin on appropriate view in px.
     */
    public int getLeftMargin() {
        return toPixels(leftMargin);
    }

    /**
     * @return Top margin on appropriate view in px.
     */
    public int getTopMargin() {
        return toPixels(topMargin);
    }

    /**
     * @return Right margin on appropriate view in px.
     */
    public int getRightMargin() {
        return toPixels(rightMargin);
    }

    /**
     * Gravities other than the four sides are ignored; the value is stored in dp units and scaled
     * on read.
     */
    public void setMarginForGravity(int theGravity, int distance) {
        switch (theGravity) {
            case Gravity.RIGHT:
                rightMargin = distance;
                break;
            case Gravity.LEFT:
                leftMargin = distance;
                break;
            case Gravity.TOP:
                topMargin = distance;
                break;
            case Gravity.BOTTOM:
                bottomMargin = distance;
                break;
        }
    }

    /**
     * Only LEFT/START and RIGHT/END yield an offset; vertical or combined gravities return 0.
     */
    public int getOffsetForGravity(int gravity) {
        int offset = 0;

        if (Gravity.isHorizontal(gravity)) {
            // A tooltip on the left of its anchor is spaced by the right margin, and vice versa.
            switch (gravity) {
                case Gravity.LEFT:
                case Gravity.START:
                    offset = getRightMargin();
                    break;
                case Gravity.RIGHT:
                case Gravity.END:
                    offset = getLeftMargin();
                    break;
            }
        }

        return offset;
    }

    /**
     * Convert dp to px
     *
     * @param dim Dimen value to convert
     * @return px dimen
     */
    private int toPixels(int dim) {
        return (int) DensityHelper.dpToPx(context, dim);
    }

}
