/*
 * Copies each animated Long from the reveal animation into the controller's revealTime, which
 * getRevealTime then reports.
 */
package com.ralvevan.facerrel.lib.tokens;

import android.animation.ValueAnimator;

class RevealUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final TurboController controller;

    RevealUpdateListener(final TurboController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        controller.revealTime = (Long) valueAnimator.getAnimatedValue();
    }
}
