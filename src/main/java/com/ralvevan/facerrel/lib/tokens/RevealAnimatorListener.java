/*
 * Listens to the reveal animation from TurboController.startReveal. When the animation ends it
 * puts the controller back in NONE, so taps and turbo changes are accepted again. Start, cancel
 * and repeat events are ignored.
 */
package com.ralvevan.facerrel.lib.tokens;

import android.animation.Animator;

class RevealAnimatorListener implements Animator.AnimatorListener {

    final TurboController controller;

    RevealAnimatorListener(final TurboController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        controller.state = TurboState.NONE;
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
