/*
 * Handles the report icon on a comment card. It first records the report for the comment's ID,
 * then opens a chooser for sending an email whose body names the comment ID and the watchface ID.
 */
package com.ralvevan.facerrel.ui.views.comments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ReportClickListener implements View.OnClickListener {
    final WatchfaceCommentView commentView;

    ReportClickListener(WatchfaceCommentView commentView) {
        this.commentView = commentView;
    }

    @Override
    public void onClick(View view) {
        this.commentView.recordReport();

        // Create the email intent
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", "support@feedback.example", null));

        // Build the email subject and body
        intent.putExtra(Intent.EXTRA_SUBJECT, "Facer for Android Wear Comment Issue");
        // The body ends with "Reason: " so the user can type the reason into the composed email.
        intent.putExtra(Intent.EXTRA_TEXT,
                "Comment (" + this.commentView.comment.getCommentId() +
                        ") on Watchface ID: " + this.commentView.comment.getWatchfaceId() + " is reported. \n Reason: ");

        // Dispatch the intent
        this.commentView.getContext().startActivity(Intent.createChooser(intent, "Report Issue"));
    }
}
