/*
 * Submit handler for the registration form that reads the email, display name and password fields
 * and passes their text to the activity's register method.
 */
package com.ralvevan.facerrel.ui.activities;

import android.view.View;
import android.widget.EditText;

import com.ralvevan.facerrel.R;

class RegisterSubmitListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterSubmitListener(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    @Override
    public void onClick(View v) {
        EditText email = (EditText) activity.findViewById(R.id.reg_email_field);
        EditText displayName = (EditText) activity.findViewById(R.id.reg_display_name_field);
        EditText password = (EditText) activity.findViewById(R.id.reg_password_field);
        // The arguments go in the order email, password, display name, which is not the order the
        // fields were looked up in.
        activity.register(email.getText().toString(), password.getText().toString(), displayName.getText().toString());
    }
}
