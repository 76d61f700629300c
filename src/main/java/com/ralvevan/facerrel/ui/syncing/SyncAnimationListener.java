/*
 * Listens to the syncing dialog's looping animation. Each repeat is counted, and the dialog is
 * dismissed from the 48th repeat onward. When the animation ends after StopRepeatTask has set
 * animationDone, the syncer image fades out over 1000 ms and the completed image is shown.
 * FadeOutListener then dismisses the dialog.
 */
package com.ralvevan.facerrel.ui.syncing;

import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

class SyncAnimationListener implements Animation.AnimationListener {
    final SyncingDialogFragment owner;
    /**
     * Counts repeats for this listener's lifetime, starting at 0.
     */
    int repeatCount;

    SyncAnimationListener(SyncingDialogFragment owner) {
        this.owner = owner;
        repeatCount = 0;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // When animationDone is still false, the end came without finishAnimation and nothing is
        // done.
        if (owner.animationDone) {
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(1000);

            Animation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setDuration(1000);

            fadeOut.setAnimationListener(new FadeOutListener(this));
            owner.syncerImage.startAnimation(fadeOut);

            // The completed image appears at once while the syncer image is still fading out.
            owner.completedImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        repeatCount++;
        // For example, the 48th repeat reaches the limit and dismisses the dialog; the log line
        // still runs afterward.
        if (repeatCount >= 48) {
            owner.dismissSafely();
        }
        Log.d("Animation", "Repeated. " + repeatCount);
    }
}
