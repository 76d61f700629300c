/*
 * Android view Animation that resizes a view's layout height on each frame, writing the computed
 * value into its layout params and requesting a new layout. The constructor's second argument is
 * the height to move toward and the third is the starting height.
 */
package com.ralvevan.facerrel.ui.intro;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
    View target;
    final int targetHeight;
    int startHeight;

    public HeightAnimation(View targetView, int childViewHeight, int viewHeight) {
        target = targetView;
        targetHeight = childViewHeight;
        startHeight = viewHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int newHeight;

        // When shrinking, the height moves linearly from startHeight to targetHeight, e.g. start
        // 300, target 100, interpolatedTime 0.5 gives 300 - 200 * 0.5 = 200; otherwise
        // targetHeight scaled by time is added to startHeight.
        if (startHeight > targetHeight) {
            newHeight = (int) (startHeight - (startHeight - targetHeight) * interpolatedTime);
        } else {
            newHeight = (int) (startHeight + targetHeight * interpolatedTime);
        }

        // Changing layout params alone does not resize the view; requestLayout makes the new
        // height take effect on this frame.
        target.getLayoutParams().height = newHeight;
        target.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    /**
     * Returning true tells the framework that this animation changes the view's bounds.
     */
    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
