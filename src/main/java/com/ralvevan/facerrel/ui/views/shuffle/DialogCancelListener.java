/*
 * Negative-button handler for the shuffle first-run dialog.
 */
package com.ralvevan.facerrel.ui.views.shuffle;

import android.content.DialogInterface;

/**
 * Just closes the dialog if Cancelled
 */
class DialogCancelListener implements DialogInterface.OnClickListener {

    final ShuffleBanner banner;

    DialogCancelListener(ShuffleBanner spannable) {
        this.banner = spannable;
    }

    /**
     * Leaves the skip preference unset and syncs nothing; AlertDialog dismisses itself.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
