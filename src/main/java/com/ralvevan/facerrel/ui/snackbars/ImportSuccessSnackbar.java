/*
 * Shows a long-duration "import succeeded" snackbar on the view given at construction whenever its
 * handler action fires. SNACKBAR_ID is drawn once from SequentialIdCounter when the class
 * initializes, and getId reports it to the base handler.
 */
package com.ralvevan.facerrel.ui.snackbars;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.e.SnackbarHandler;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.utils.SequentialIdCounter;

public class ImportSuccessSnackbar extends SnackbarHandler
{
    private final View anchorView;

    public static final int SNACKBAR_ID = SequentialIdCounter.nextId();

    public ImportSuccessSnackbar(final View anchorView)
    {
        this.anchorView = anchorView;
    }

    @Override
    protected int getId()
    {
        return SNACKBAR_ID;
    }

    @Override
    protected void handleAction(final Context context, final Intent intent)
    {
        // The intent must not be null, because hasExtra is called on it directly.
        final Watchface2 watchface = (intent.hasExtra("Watchface") ?
                (Watchface2) intent.getParcelableExtra("Watchface") : null);

        final Snackbar snackbar = Snackbar.make(this.anchorView, R.string.snackbar_import_success, Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
