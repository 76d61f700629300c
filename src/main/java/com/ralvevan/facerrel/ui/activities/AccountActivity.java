package com.ralvevan.facerrel.ui.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.account.UserEventReceiver;
import com.ralvevan.facerrel.ui.syncing.SyncingDialogFragment;

/**
 * Log-in screen: e-mail and password, with a way on to registration.
 */
public class AccountActivity extends AppCompatActivity {

    /**
     * Share id handed on to registration, if the caller passed one.
     */
    String shareId;

    /**
     * Shown while a log-in is running.
     */
    SyncingDialogFragment syncDialog;

    private AccountLoginCallback loginCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        shareId = getIntent().getStringExtra("share_id");
        syncDialog = SyncingDialogFragment.newInstance(getApplicationContext(), this);

        findViewById(R.id.btn_sign_in).setOnClickListener(new AccountLoginClickListener(this));
        findViewById(R.id.register_account).setOnClickListener(new AccountRegisterClickListener(this));

        loginCallback = new AccountLoginCallback(this);
        registerReceiver(loginCallback, UserEventReceiver.filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(loginCallback);
        super.onDestroy();
    }

    void showError(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.okay, new AccountDismissDialogListener(this))
                .show();
    }
}
