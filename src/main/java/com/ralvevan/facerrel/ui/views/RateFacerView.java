/*
 * Shows a rate bar with a positive and a negative button. Either answer records on App that the
 * bar was seen and hides it, and the positive answer also opens this app's store listing first.
 */
package com.ralvevan.facerrel.ui.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.R;

/**
 * The "rate the app" bar above the store: shown until the user has answered it once.
 */
public class RateFacerView extends LinearLayout implements View.OnClickListener {

    public RateFacerView(Context context) {
        super(context);
    }

    public RateFacerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Wired only after inflation, so this view must come from a layout holding both button
        // ids; otherwise findViewById returns null and this line throws.
        findViewById(R.id.rate_pos_button).setOnClickListener(this);
        findViewById(R.id.rate_neg_button).setOnClickListener(this);
    }

    public void checkIfRateDue() {
        // The view never checks this by itself: its owner must call this method for the bar to
        // show or hide.
        setVisibility(App.getInstance().hasSeenRateBar() ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rate_pos_button) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getContext().getPackageName())));
        }
        // Reached for both buttons, so a negative answer also keeps the bar from coming back.
        App.getInstance().markRateBarSeen();
        setVisibility(GONE);
    }
}
