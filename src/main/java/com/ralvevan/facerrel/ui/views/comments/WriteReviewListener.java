package com.ralvevan.facerrel.ui.views.comments;

/**
 * Listener to events triggered by the write-review button.
 */
public interface WriteReviewListener {
    /**
     * Called only when a user is logged in.
     */
    void onWriteReview();
}
