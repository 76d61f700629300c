package com.ralvevan.facerrel.ui.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.R;

import java.util.Timer;

/**
 * The launcher. Sends a user who has not been onboarded through OnboardingActivity first, then
 * shows the splash until SplashTimerTask ends it.
 */
public class SplashActivity extends AppCompatActivity {

    static final long SPLASH_TIME_MS = 1500;

    private SplashReceiver receiver;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (!App.getInstance().isOnboarded()) {
            startActivityForResult(new Intent(this, OnboardingActivity.class), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of onboarding leaves the app; a finished one goes on to the timer.
        if (!App.getInstance().isOnboarded()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started only once onboarding is done; OnboardingActivity finishes back to here.
        if (timer == null && App.getInstance().isOnboarded()) {
            receiver = new SplashReceiver(this);
            registerReceiver(receiver, new IntentFilter("actionEndSplash"));
            timer = new Timer();
            timer.schedule(new SplashTimerTask(this), SPLASH_TIME_MS);
        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // Already unregistered: SplashReceiver does so itself when it fires.
            }
        }
        super.onDestroy();
    }
}
