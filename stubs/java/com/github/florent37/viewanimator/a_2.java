// Stand-in for the viewanimator library (com.github.florent37.viewanimator.AnimationBuilder) under the names the code calls.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects property animations for a set of views; timing calls set the whole step.
 */
public class a_2 {
    private final e_2 viewAnimator;
    private final View[] views;
    final List<Animator> animators = new ArrayList<>();

    a_2(e_2 viewAnimator, View... views) {
        this.viewAnimator = viewAnimator;
        this.views = views;
    }

    private a_2 property(String name, float... values) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, name, values));
        }
        return this;
    }

    /** duration(long) */
    public a_2 a(long duration) {
        viewAnimator.duration = duration;
        return this;
    }

    /** startDelay(long) */
    public a_2 b(long startDelay) {
        viewAnimator.startDelay = startDelay;
        return this;
    }

    /** repeatCount(int) */
    public a_2 a(int repeatCount) {
        viewAnimator.repeatCount = repeatCount;
        return this;
    }

    /** repeatMode(int) */
    public a_2 b(int repeatMode) {
        viewAnimator.repeatMode = repeatMode;
        return this;
    }

    /** interpolator(Interpolator) */
    public a_2 a(Interpolator interpolator) {
        viewAnimator.interpolator = interpolator;
        return this;
    }

    /** onStart(AnimationListener.Start) */
    public a_2 a(c_2 listener) {
        viewAnimator.startListener = listener;
        return this;
    }

    /** onStop(AnimationListener.Stop) */
    public a_2 a(d_2 listener) {
        viewAnimator.stopListener = listener;
        return this;
    }

    /** thenAnimate(View...) */
    public a_2 a(View... views) {
        return viewAnimator.thenAnimate(views);
    }

    /** start() */
    public e_2 c() {
        viewAnimator.start();
        return viewAnimator;
    }

    /** translationX(float...) */
    public a_2 c(float... x) {
        return property("translationX", x);
    }

    /** scale(float...) */
    public a_2 g(float... scale) {
        property("scaleX", scale);
        return property("scaleY", scale);
    }

    /** rotation(float...) */
    public a_2 h(float... rotation) {
        return property("rotation", rotation);
    }

    /** fadeIn() */
    public a_2 h() {
        return property("alpha", 0f, 0.25f, 0.5f, 0.75f, 1f);
    }

    /** fadeOut() */
    public a_2 f() {
        return property("alpha", 1f, 0.75f, 0.5f, 0.25f, 0f);
    }

    /** pulse() */
    public a_2 g() {
        property("scaleX", 1f, 1.1f, 1f);
        return property("scaleY", 1f, 1.1f, 1f);
    }
}
