/*
 * Callback attached to mainImage's entry chain in IntroAnimator.animatePreview. When called, it
 * reveals overlayImage and starts a chain on it that ends in FinishCallback.
 */
package com.ralvevan.facerrel.ui.intro;

import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.github.florent37.viewanimator.e_2;

class ShowAnimationCallback implements com.github.florent37.viewanimator.d_2 {
    final IntroAnimator owner;

    ShowAnimationCallback(IntroAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        // The overlay is made visible before its chain starts so that the animation can be seen.
        owner.overlayImage.setVisibility(View.VISIBLE);

        // The chain passes 1.0 to 3.0, 1000 and an AccelerateInterpolator, then targets
        // overlayImage again with 300.
        e_2.a(new View[]{owner.overlayImage})
                .g(1.0f, 3.0f)
                .a(1000L)
                .a(new FinishCallback(this))
                .a(new AccelerateInterpolator())
                .a(new View[]{owner.overlayImage})
                .f()
                .a(300L)
                .c();
    }

}
