/*
 * Shows a card flag whose background colour and icon are set directly, and which can pulse its
 * opacity up and down while animating is switched on.
 */
package com.ralvevan.facerrel.ui.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The lock flag on a watchface card: a coloured tab with an icon that can pulse to ask for action.
 */
public class FlagView extends ImageView {

    /**
     * Created on the first request to animate and kept afterwards, so switching animation off and
     * on reuses one animator.
     */
    private ObjectAnimator pulse;

    public FlagView(Context context) {
        super(context);
    }

    public FlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlagColor(int color) {
        setBackgroundColor(color);
    }

    public void setFlagIcon(@DrawableRes int iconResId) {
        setImageResource(iconResId);
    }

    public void setAnimating(boolean animating) {
        if (animating) {
            if (pulse == null) {
                // Fades alpha from 1 to 0.4 over 800 ms, then back up because of REVERSE, so one
                // full pulse takes 1.6 s and repeats until cancelled.
                pulse = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.4f);
                pulse.setDuration(800);
                pulse.setRepeatCount(ValueAnimator.INFINITE);
                pulse.setRepeatMode(ValueAnimator.REVERSE);
            }
            // Calling setAnimating(true) again while pulsing is ignored, so the pulse doesn't jump
            // back to full opacity mid-cycle.
            if (!pulse.isStarted()) {
                pulse.start();
            }
        } else if (pulse != null) {
            pulse.cancel();
            // Cancelling leaves alpha wherever the pulse stopped, for example 0.7, so the flag is
            // made fully opaque again.
            setAlpha(1f);
        }
    }
}
