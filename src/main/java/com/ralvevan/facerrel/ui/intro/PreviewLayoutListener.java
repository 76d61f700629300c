/*
 * One-shot global layout listener on mainImage that unregisters itself at the first layout pass
 * and then offsets overlayImage vertically relative to mainImage.
 */
package com.ralvevan.facerrel.ui.intro;

import android.view.ViewTreeObserver;

import com.ralvevan.facerrel.ui.helpers.DensityHelper;

class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final IntroAnimator owner;

    PreviewLayoutListener(IntroAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        //Only needed once
        owner.mainImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        //Position the overlay image slightly below the main image
        owner.overlayImage.setTranslationY(owner.mainImage.getTranslationY() + DensityHelper.dpToPx(owner.context, 5.0F));
    }
}
