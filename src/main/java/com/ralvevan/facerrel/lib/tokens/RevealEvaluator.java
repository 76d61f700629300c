/*
 * TypeEvaluator for the reveal animation that interpolates linearly between two Long timestamps;
 * from 0 to 1000 at fraction 0.25 it gives 250. The difference times the fraction is cast to long,
 * which drops any fractional part.
 */
package com.ralvevan.facerrel.lib.tokens;

import android.animation.TypeEvaluator;

class RevealEvaluator implements TypeEvaluator {

    final TurboController controller;

    RevealEvaluator(final TurboController controller) {
        this.controller = controller;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Long start = (Long) startValue;
        Long end = (Long) endValue;

        return interpolate(fraction, start, end);
    }


    public Long interpolate(float fraction, Long startValue, Long endValue) {
        return startValue + (long) ((endValue - startValue) *fraction);
    }

}
