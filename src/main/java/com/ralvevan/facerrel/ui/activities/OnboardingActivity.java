package com.ralvevan.facerrel.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.ui.views.OnboardingViewPager;

/**
 * First-run pages: welcome, pick the watch model, faces, free gift. Swiping opens once a model
 * is picked; the button moves on and, on the last page, marks the user onboarded.
 */
public class OnboardingActivity extends AppCompatActivity implements View.OnClickListener {

    static boolean deviceSelected = false;

    OnboardingViewPager pager;

    final View.OnClickListener deviceClickListener = new OnboardingWatchClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        pager = (OnboardingViewPager) findViewById(R.id.pager);
        pager.setPagingEnabled(deviceSelected);
        pager.setAdapter(new OnboardingPagerAdapter(this, getSupportFragmentManager()));
        findViewById(R.id.onboarding_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int page = pager.getCurrentItem();
        if (page == pager.getAdapter().getCount() - 1) {
            App.getInstance().markOnboarded();
            finish();
        } else if (page != 1 || deviceSelected) {
            // The device page is left only by picking a model.
            pager.setCurrentItem(page + 1);
        }
    }
}
