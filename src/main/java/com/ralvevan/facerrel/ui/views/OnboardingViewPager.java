/*
 * A ViewPager whose touch swiping works only while paging is enabled.
 */
package com.ralvevan.facerrel.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The onboarding pager: swiping is off until {@link #setPagingEnabled(boolean)} turns it on.
 */
public class OnboardingViewPager extends ViewPager {

    /**
     * Starts false, so a freshly inflated pager ignores swipes.
     */
    private boolean pagingEnabled = false;

    public OnboardingViewPager(Context context) {
        super(context);
    }

    public OnboardingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With paging off, this returns false without asking ViewPager, so a drag is never taken
        // from the children. Code can still change the page with setCurrentItem.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The same gate for touches that reach the pager itself: while paging is off, ViewPager
        // never sees them and cannot start a drag.
        return pagingEnabled && super.onTouchEvent(event);
    }
}
