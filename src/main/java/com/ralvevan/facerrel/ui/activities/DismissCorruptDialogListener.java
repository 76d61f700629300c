package com.ralvevan.facerrel.ui.activities;

import android.content.DialogInterface;

/**
 * Closes the corrupted-face dialog; the folder was already deleted.
 */
class DismissCorruptDialogListener implements DialogInterface.OnClickListener {

    /**
     * Parent, {@link WatchfaceExtractCallback} instance
     */
    final WatchfaceExtractCallback parent;

    /**
     * Main constructor
     *
     * @param parent Watchface extract callback to which this click listener belongs
     */
    DismissCorruptDialogListener(WatchfaceExtractCallback parent) {
        this.parent = parent;
    }


    @Override
    public void onClick(DialogInterface dialog,
                        int id) {
        dialog.dismiss();
    }
}
