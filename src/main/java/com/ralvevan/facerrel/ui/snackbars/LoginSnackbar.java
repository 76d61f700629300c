/*
 * Prompts the user to log in with a long-duration snackbar whose uppercased login action opens the
 * account screen through LoginClickListener. SNACKBAR_ID is fixed once per class initialization
 * and returned by getId.
 */
package com.ralvevan.facerrel.ui.snackbars;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.e.SnackbarHandler;
import com.ralvevan.facerrel.utils.SequentialIdCounter;

public class LoginSnackbar extends SnackbarHandler
{
    private final View anchorView;

    public static final int SNACKBAR_ID = SequentialIdCounter.nextId();

    public LoginSnackbar(final View anchorView)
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
        // Without an anchor view nothing is shown. Without a context the snackbar still appears
        // but has no action button.
        if (this.anchorView != null)
        {
            final Snackbar snackbar = Snackbar.make(this.anchorView, R.string.snackbar_login_needed, Snackbar.LENGTH_LONG);
            if (context != null)
            {
                snackbar.setAction(context.getString(R.string.login).toUpperCase(), new LoginClickListener(this, context));
            }
            snackbar.show();
        }
    }

}
