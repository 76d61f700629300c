/*
 * Callback attached to the overlay chain in ShowAnimationCallback; when invoked it goes through
 * two owners to notify the IntroAnimator's listener, if one was given.
 */
package com.ralvevan.facerrel.ui.intro;

class FinishCallback implements com.github.florent37.viewanimator.d_2 {
    final ShowAnimationCallback owner;

    FinishCallback(ShowAnimationCallback owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        if (owner.owner.listener != null) {
            owner.owner.listener.onAnimationDone();
        }
    }

}
