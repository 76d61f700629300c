/*
 * Announces that a draft was synced. handleAction reads the watchface from the intent's
 * "Watchface" extra and builds the message from its display title. It then shows a long-duration
 * snackbar whose uppercased action opens the user's designs through MyDesignsClickListener.
 * SNACKBAR_ID is drawn once per class initialization and returned by getId.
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

public class SyncDraftSnackbar extends SnackbarHandler
{
    private final View anchorView;

    public static final int SNACKBAR_ID = SequentialIdCounter.nextId();

    public SyncDraftSnackbar(final View anchorView)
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
        final Watchface2 watchface = (intent.hasExtra("Watchface") ?
                (Watchface2) intent.getParcelableExtra("Watchface") : null);
        final Snackbar snackbar = Snackbar.make(this.anchorView, this.buildMessage(context, watchface), Snackbar.LENGTH_LONG);
        snackbar.setAction(context.getText(R.string.view_my_watchfaces).toString().toUpperCase(),
                new MyDesignsClickListener(this, context)
        );
        snackbar.show();
    }

    /**
     * A null watchface gives an empty message. Otherwise the display title fills the
     * sync_created_draft format string, and subclasses can override this method to change the
     * text.
     */
    protected String buildMessage(final Context context, final Watchface2 watchface)
    {
        return (watchface != null ? context.getString(R.string.sync_created_draft, watchface.getDisplayTitle()) : "");
    }
}
