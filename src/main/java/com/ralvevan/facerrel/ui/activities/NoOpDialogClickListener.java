package com.ralvevan.facerrel.ui.activities;

import android.content.DialogInterface;

/**
 * Explicit no-op listener that can be used as a dialog action.
 */
class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Activity to which this listener belongs
     */
    final BaseActivity activity;

    /**
     * Main constructor
     *
     * @param activity Parent activity
     */
    NoOpDialogClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Lets a dialog button close the dialog with no further action.
     */
    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        // Explicit no-op
    }
}
