/*
 * Callback that IntroAnimator.fadeInViews attaches to each view; it sets that one view VISIBLE,
 * undoing the INVISIBLE set in hideViewsThenAnimate.
 */
package com.ralvevan.facerrel.ui.intro;

import android.view.View;

class VisibilityCallback implements com.github.florent37.viewanimator.c_2 {
    final IntroAnimator owner;
    private View view;

    public VisibilityCallback(IntroAnimator owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void a() {
        view.setVisibility(View.VISIBLE);
    }

}
