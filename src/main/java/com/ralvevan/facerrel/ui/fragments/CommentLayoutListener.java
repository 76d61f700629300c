/*
 * One-shot layout listener for a newly added comment view. Once the view has a screen position, it
 * scrolls that view into sight. Only the first time, it also shows the share tooltip and the
 * author comment. A default shared preference records that first time, and the listener removes
 * itself after its first pass with a non-zero position.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewTreeObserver;

import com.ralvevan.facerrel.ui.views.comments.WatchfaceCommentView;

class CommentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final CommentLoaderCallbacks loaderCallbacks;

    final WatchfaceCommentView commentView;

    CommentLayoutListener(CommentLoaderCallbacks loaderCallbacks, WatchfaceCommentView commentView) {
        this.loaderCallbacks = loaderCallbacks;
        this.commentView = commentView;

    }

    @Override
    public void onGlobalLayout() {
        int[] screenLoc = new int[2];
        commentView.getLocationOnScreen(screenLoc);

        // A y of 0 is taken to mean the view is not laid out yet, so the listener stays registered
        // and waits for a later layout pass.
        if (screenLoc[1] != 0) {

            //Scroll to the comment if not visible
            final boolean visible = loaderCallbacks.fragment.scrollView.scrollToReveal(screenLoc[1], commentView.getHeight());

            //Get the preferences
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(loaderCallbacks.fragment.getContext());

            // The flag is written right after this block, so later comments only scroll, with no
            // tooltip or author comment.
            if (!sp.getBoolean(loaderCallbacks.fragment.prefKeyWrittenComment, false)) {

                //Animate the comment if visible
                loaderCallbacks.fragment.commentLayout.showShareTooltip(visible);

                //Show the author comment
                loaderCallbacks.fragment.showAuthorComment();

                //Flag the preference that we've written our comment already
                sp.edit().putBoolean(loaderCallbacks.fragment.prefKeyWrittenComment, true).apply();
            }

            //Remove the listener to prevent duplicate runs
            commentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
