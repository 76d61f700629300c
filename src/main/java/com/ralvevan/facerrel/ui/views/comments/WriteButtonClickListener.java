/*
 * Handles the write-review button in the comments header. It does nothing while the layout has no
 * WriteReviewListener, calls onWriteReview for a signed-in user, and otherwise broadcasts a
 * request to show the login snackbar by its ID.
 */
package com.ralvevan.facerrel.ui.views.comments;

import android.content.Intent;
import android.view.View;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.ui.snackbars.LoginSnackbar;

class WriteButtonClickListener implements View.OnClickListener {
    final WatchfaceCommentLayout layout;

    WriteButtonClickListener(WatchfaceCommentLayout watchfaceCommentLayout) {
        this.layout = watchfaceCommentLayout;
    }

    @Override
    public void onClick(View view) {
        if (layout.writeReviewListener == null) {
            return;
        }

        if (UserSession.getCurrentUser() != null) {
            layout.writeReviewListener.onWriteReview();
        } else {
            Intent intent = new Intent("ShowSnackbarAction");
            intent.putExtra("SnackbarIDExtra", LoginSnackbar.SNACKBAR_ID);
            layout.context.sendBroadcast(intent);
        }
    }
}
