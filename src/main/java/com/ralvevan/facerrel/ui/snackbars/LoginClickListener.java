/*
 * Click handler for the login snackbar's action; it opens the account screen using the context
 * captured at construction.
 */
package com.ralvevan.facerrel.ui.snackbars;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralvevan.facerrel.ui.activities.AccountActivity;

class LoginClickListener implements View.OnClickListener
{
    final LoginSnackbar owner;

    final Context context;

    LoginClickListener(LoginSnackbar owner, Context context)
    {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(this.context, AccountActivity.class);
        // setFlags replaces the intent's flags with this value instead of adding to them.
        intent.setFlags(268435456);
        this.context.startActivity(intent);
    }
}
