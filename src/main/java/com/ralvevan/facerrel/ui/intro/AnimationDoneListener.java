/*
 * Callback that FinishCallback calls once the intro's overlay animation completes.
 */
package com.ralvevan.facerrel.ui.intro;

public interface AnimationDoneListener {
    void onAnimationDone();
}
