/*
 * Listener for the syncer image's fade-out, started by SyncAnimationListener; only the end event
 * matters, and it dismisses the syncing dialog.
 */
package com.ralvevan.facerrel.ui.syncing;

import android.view.animation.Animation;

class FadeOutListener implements Animation.AnimationListener {
    final SyncAnimationListener owner;

    FadeOutListener(SyncAnimationListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The dismiss goes through dismissSafely so that an IllegalStateException from dismiss
        // does not crash.
        owner.owner.dismissSafely();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
