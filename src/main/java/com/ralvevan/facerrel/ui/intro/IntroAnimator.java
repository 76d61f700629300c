/*
 * Runs an intro screen's entry animations on views handed to the constructor. hideViewsThenAnimate
 * makes seven views invisible and, 200 ms later, passes them through AnimationStarter to
 * animateViews, which fades them in with staggered offsets and starts looping chains on the third
 * view. start stores the listener, animates mainImage with PreviewLayoutListener and
 * ShowAnimationCallback chained after it, and slides four views in. The intro ends when
 * FinishCallback notifies the listener. context, mainImage, overlayImage and listener are
 * package-visible because those helper classes read them.
 */
package com.ralvevan.facerrel.ui.intro;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.florent37.viewanimator.e_2;

public class IntroAnimator {

    Context context;
    private TextView subtitleText;
    ImageView mainImage, overlayImage;
    private TextView titleText;
    private FrameLayout container;
    /**
     * Set by start and may be null, which FinishCallback checks before calling it.
     */
    AnimationDoneListener listener;
    private AppCompatButton actionButton;
    private ImageView topImage;
    private ImageView bottomImage;


    void animateViews(View[] views) {
        fadeInViews(views);
        // Index 2 is mainImage only because of the array order built in hideViewsThenAnimate, so
        // the array must keep that order and have at least three entries.
        pulseView(views[2]);
    }

    public IntroAnimator(Context context, ImageView topImage, ImageView bottomImage, ImageView mainImage, TextView titleText, FrameLayout container, TextView subtitleText, AppCompatButton actionButton, ImageView overlayImage) {
        this.context = context;
        this.topImage = topImage;
        this.bottomImage = bottomImage;
        this.mainImage = mainImage;
        this.titleText = titleText;
        this.container = container;
        this.subtitleText = subtitleText;
        this.actionButton = actionButton;
        this.overlayImage = overlayImage;
    }

    /**
     * container is used without a null check to post the delayed start, so unlike the other views
     * it must not be null.
     */
    public void hideViewsThenAnimate() {
        //Hide relevant views
        View[] views = {topImage, bottomImage, mainImage, titleText, container, subtitleText, actionButton};
        for (View current : views) {
            if (current != null) {
                // INVISIBLE rather than GONE keeps each view's layout space, so nothing shifts
                // when the views reappear.
                current.setVisibility(View.INVISIBLE);
            }
        }

        //Show views after delay
        container.postDelayed(new AnimationStarter(this, views), 200);

    }


    //Starts the animation sequence
    public void start(AnimationDoneListener listener) {
        // The listener is stored before any animation starts, because the callback chain reads it
        // asynchronously when the overlay animation finishes.
        this.listener = listener;
        animatePreview();
        slideInViews();
    }

    private void slideInViews() {
        View[] viewsToSlideIn = {container, titleText, subtitleText, actionButton};
        int viewCount = 0;
        for (View current : viewsToSlideIn) {

            //odd viewCount values use the negative offset
            boolean slideLeftToRight = (viewCount + 1) % 2 == 0;

            // Each view gets two independent chains with the same 300 and a stagger of 100 times
            // its index, so container, title, subtitle and button get 0, 100, 200 and 300.
            com.github.florent37.viewanimator.a_2 animatorSet = e_2
                    .a(new View[]{current})
                    .f()
                    .a(300L)
                    .b((long) (100 * viewCount));

            com.github.florent37.viewanimator.a_2 animatorTranslation = e_2
                    .a(new View[]{current})
                    .a(300L)
                    .b((long) (100 * viewCount));

            com.github.florent37.viewanimator.a_2 transition;

            // Index 0 gives (0 + 1) % 2 = 1, so it takes 1000; index 1 takes -1000. Container and
            // subtitle take 1000, while title and button take -1000.
            if (slideLeftToRight) {
                transition = animatorTranslation.c(-1000.0F);
            } else {
                transition = animatorTranslation.c(1000.0F);
            }

            animatorSet.c();
            transition.c();

            viewCount++;
        }

    }

    private void animatePreview() {
        // The overlay can only be positioned relative to mainImage after layout, so this work is
        // deferred to the first global layout pass.
        mainImage.getViewTreeObserver().addOnGlobalLayoutListener(new PreviewLayoutListener(this));

        //Animate showing the main image
        e_2.a(new View[]{mainImage})
                .f()
                .a(300L)
                .a(new ShowAnimationCallback(this))
                .c();
    }

    /**
     * Starts two independent chains on the same target: one with 1200 and one with the range -5 to
     * 5 and 700. Both are passed -1 and an AccelerateDecelerateInterpolator.
     */
    private void pulseView(View target) {

        e_2.a(new View[]{target})
                .g()
                .a(-1)
                .a(new AccelerateDecelerateInterpolator())
                .a(1200L)
                .c();

        e_2.a(new View[]{target})
                .h(-5.0F, 5.0F)
                .a(700L)
                .b(2)
                .a(-1)
                .a(new AccelerateDecelerateInterpolator())
                .c();

    }

    /**
     * Each non-null view gets a library chain whose VisibilityCallback makes it visible, plus a
     * framework 0-to-1 AlphaAnimation with the same start offset.
     */
    private void fadeInViews(View[] views) {
        long duration = 700L;
        int initialOffset = 0;
        int increment = 100;
        int interval = initialOffset;

        //Begin intro animations
        for (final View current : views) {
            if (current != null) {

                e_2
                        .a(new View[]{current})
                        .h()
                        .a(duration)
                        .a(new VisibilityCallback(this, current))
                        .b((long) interval)
                        .c();

                AlphaAnimation fadeInAnimation = createFadeInAnimation();
                fadeInAnimation.setStartOffset(interval);
                current.startAnimation(fadeInAnimation);

                // The offset only grows for non-null views, so a null view leaves no gap; with all
                // seven present the offsets run 0 to 600.
                interval += increment;
            }
        }
    }

    /**
     * A fresh instance is needed for every view because each one gets its own start offset.
     */
    private AlphaAnimation createFadeInAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(700);
        return alphaAnimation;
    }
}
