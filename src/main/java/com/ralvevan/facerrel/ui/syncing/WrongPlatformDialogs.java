package com.ralvevan.facerrel.ui.syncing;

import android.app.AlertDialog;
import android.content.Context;

import com.ralvevan.facerrel.R;

/**
 * This class provides a factory method for the
 * wrong platform alert dialog.
 */
public class WrongPlatformDialogs {

    /**
     * Create a new wrong platform alert dialog and return it. Its
     * OK button dismisses the dialog.
     */
    public static AlertDialog create(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_wrong_platform_title);
        builder.setMessage(R.string.dialog_wrong_platform_message);
        // The positive button closes the dialog through DismissClickListener; no other action is
        // run.
        builder.setPositiveButton(R.string.dialog_ok, new DismissClickListener());
        return builder.create();
    }
}
