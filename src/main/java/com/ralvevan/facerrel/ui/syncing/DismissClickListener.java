package com.ralvevan.facerrel.ui.syncing;

import android.content.DialogInterface;

/**
 * A DialogInterface.OnClickListener implementation that dismisses
 * a dialog when the relevant button is pressed
 */
final class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
