/*
 * Three callbacks for a view being shown, being hidden, or changing an int state.
 */
package com.ralvevan.facerrel.ui.views;

/**
 * Told when a view is shown, hidden, or changes its state value.
 */
public interface ViewStateListener {
    void onShow();

    void onStateChanged(int state);

    void onHide();
}
