/*
 * Writes each animated Integer from the hold ramp into the controller's turboDelay, but only while
 * the state is still HOLD_TURBO. Ending the hold therefore stops the ramp from taking effect.
 */
package com.ralvevan.facerrel.lib.tokens;

import android.animation.ValueAnimator;

class TurboDelayUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final TurboController controller;

    TurboDelayUpdateListener(final TurboController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (controller.state == TurboState.HOLD_TURBO) {
            controller.turboDelay = (Integer) valueAnimator.getAnimatedValue();
        }
    }
}
