/*
 * Receiver registered for "actionShareAnimationDone" by each own-comment card; on receipt it hides
 * that card's progress bar and shows its share icon again.
 */
package com.ralvevan.facerrel.ui.views.comments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ShareReceiver extends BroadcastReceiver {
    final WatchfaceCommentView commentView;

    ShareReceiver(WatchfaceCommentView commentView) {
        this.commentView = commentView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.commentView.showShareButton();
    }
}
