package com.ralvevan.facerrel.ui.activities;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.account.UserEventReceiver;
import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.ui.syncing.SyncingDialogFragment;

/**
 * Registration screen: e-mail, display name and password.
 */
public class RegisterActivity extends AppCompatActivity {

    /**
     * Share id passed on from the account screen, if any.
     */
    String shareId;

    /**
     * Shown while a sign-up is running; RegisterCallback dismisses it.
     */
    DialogFragment progressDialog;

    private RegisterCallback registerCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        shareId = getIntent().getStringExtra("share_id");

        findViewById(R.id.register).setOnClickListener(new RegisterSubmitListener(this));
        findViewById(R.id.login_account).setOnClickListener(new RegisterAccountClickListener(this));

        registerCallback = new RegisterCallback(this);
        registerReceiver(registerCallback, UserEventReceiver.filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(registerCallback);
        super.onDestroy();
    }

    void register(String email, String password, String name) {
        // signUp takes the user name (the e-mail) first, then the display name.
        if (UserSession.getInstance().signUp(this, email, name, password)) {
            synchronized (this) {
                progressDialog = SyncingDialogFragment.newInstance(getApplicationContext(), this);
                progressDialog.show(getFragmentManager(), "syncer");
            }
        } else {
            showError(getString(R.string.registration_error_blankfield));
        }
    }

    void showError(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.okay, new RegisterDismissListener(this))
                .show();
    }
}
