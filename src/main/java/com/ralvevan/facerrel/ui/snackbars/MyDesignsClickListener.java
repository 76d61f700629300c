/*
 * Click handler for the draft-sync snackbar's action; it resets the saved menu position to 0 and
 * opens the base activity with the "OpenMyDesignsAction" action.
 */
package com.ralvevan.facerrel.ui.snackbars;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.ralvevan.facerrel.ui.activities.BaseActivity;

class MyDesignsClickListener implements View.OnClickListener
{
    final SyncDraftSnackbar owner;

    final Context context;

    MyDesignsClickListener(SyncDraftSnackbar owner, Context context)
    {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View view)
    {
        // commit writes synchronously, so the stored position is already 0 before startActivity
        // runs.
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putInt("MENU_LAST_POS", 0).commit();
        Intent intent = new Intent(this.context, BaseActivity.class);
        // With CLEAR_TOP, any activities above an existing base activity instance are closed when
        // it is brought forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("OpenMyDesignsAction");
        this.context.startActivity(intent);
    }
}
