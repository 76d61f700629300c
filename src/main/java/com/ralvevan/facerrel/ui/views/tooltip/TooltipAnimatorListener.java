/*
 * Copies each animator frame into the tooltip's offsetX for horizontal gravities, otherwise
 * offsetY, then invalidates so onDraw repaints at the new offset.
 */
package com.ralvevan.facerrel.ui.views.tooltip;

import android.animation.ValueAnimator;
import android.view.Gravity;

class TooltipAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final ToolTipView view;

    TooltipAnimatorListener(ToolTipView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (Gravity.isHorizontal(view.gravity)) {
            view.offsetX = (Float) animation.getAnimatedValue();
        } else {
            view.offsetY = (Float) animation.getAnimatedValue();
        }
        view.invalidate();
    }
}
