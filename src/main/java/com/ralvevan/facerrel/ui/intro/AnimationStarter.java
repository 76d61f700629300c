/*
 * Runnable that hideViewsThenAnimate posts with a delay, so the hidden views are later handed back
 * to IntroAnimator.animateViews.
 */
package com.ralvevan.facerrel.ui.intro;

import android.view.View;

class AnimationStarter implements Runnable {
    final IntroAnimator owner;
    final View[] views;

    AnimationStarter(IntroAnimator owner, View[] views) {
        this.owner = owner;
        this.views = views;
    }

    @Override
    public void run() {
        owner.animateViews(views);
    }

}
