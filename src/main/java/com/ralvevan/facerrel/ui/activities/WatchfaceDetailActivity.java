package com.ralvevan.facerrel.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.sync.service.BillingManager;
import com.ralvevan.facerrel.ui.fragments.WatchfaceDetailFragment;
import com.ralvevan.facerrel.ui.snackbars.LoginSnackbar;

/**
 * Shows one watchface, given as the "Watchface" extra, in a {@link WatchfaceDetailFragment}.
 */
public class WatchfaceDetailActivity extends AppCompatActivity {

    private LoginSnackbar loginSnackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watchface_detail);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.detail_fragment, createFragment())
                    .commit();
        }
        loginSnackbar = new LoginSnackbar(findViewById(R.id.detail_fragment));
    }

    protected Fragment createFragment() {
        return new WatchfaceDetailFragment();
    }

    /**
     * Where the user came from to this screen, for analytics.
     */
    public String getOrigin() {
        return getIntent().getStringExtra("OriginExtra");
    }

    @Override
    protected void onResume() {
        super.onResume();
        loginSnackbar.attach();
    }

    @Override
    protected void onPause() {
        super.onPause();
        loginSnackbar.detach();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!BillingManager.getInstance().handlePurchaseResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
