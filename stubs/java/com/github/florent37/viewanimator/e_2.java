// Stand-in for the viewanimator library (com.github.florent37.viewanimator.ViewAnimator) under the names the code calls: property animations on android.animation.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a chain of animations: the builders' animators play together with one duration,
 * delay, repeat and interpolator; the next step starts when this one ends.
 */
public class e_2 {
    final List<a_2> builders = new ArrayList<>();
    long duration = 3000;
    long startDelay = 0;
    int repeatCount = 0;
    int repeatMode = ValueAnimator.RESTART;
    Interpolator interpolator;
    c_2 startListener;
    d_2 stopListener;
    e_2 prev;
    e_2 next;

    /** animate(View...) */
    public static a_2 a(View... views) {
        return new e_2().addBuilder(views);
    }

    a_2 addBuilder(View... views) {
        a_2 builder = new a_2(this, views);
        builders.add(builder);
        return builder;
    }

    a_2 thenAnimate(View... views) {
        e_2 following = new e_2();
        following.prev = this;
        next = following;
        return following.addBuilder(views);
    }

    void start() {
        if (prev != null) {
            prev.start();
            return;
        }
        play();
    }

    private void play() {
        List<Animator> animators = new ArrayList<>();
        for (a_2 builder : builders) {
            animators.addAll(builder.animators);
        }
        for (Animator animator : animators) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setRepeatCount(repeatCount);
                ((ValueAnimator) animator).setRepeatMode(repeatMode);
            }
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        set.setStartDelay(startDelay);
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) {
                    startListener.a();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.a();
                }
                if (next != null) {
                    next.prev = null;
                    next.start();
                }
            }
        });
        set.start();
    }
}
