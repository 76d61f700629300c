/*
 * Starts a comment share by broadcasting the comment under "actionShareWatchComment" and swapping
 * the share icon for a progress bar. It then launches ShareDelayTask, whose completion broadcast
 * later makes ShareReceiver restore the icon.
 */
package com.ralvevan.facerrel.ui.views.comments;

import android.content.Intent;
import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final WatchfaceCommentView commentView;

    ShareClickListener(WatchfaceCommentView commentView) {
        this.commentView = commentView;
    }

    @Override
    public void onClick(View view) {
        Intent shareIntent = new Intent("actionShareWatchComment");
        shareIntent.putExtra("extraComment", ShareClickListener.this.commentView.comment);

        ShareClickListener.this.commentView.getContext().sendBroadcast(shareIntent);

        // While the icon is GONE it cannot be clicked, so a second share cannot start while the
        // progress bar shows.
        ShareClickListener.this.commentView.shareView.setVisibility(View.GONE);
        ShareClickListener.this.commentView.shareProgressView.setVisibility(View.VISIBLE);

        new ShareDelayTask(ShareClickListener.this.commentView).execute(new Void[0]);
    }
}
