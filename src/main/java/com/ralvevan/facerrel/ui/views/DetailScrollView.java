/*
 * Scroll view for a detail screen. setScrollingEnabled gates both touch overrides. onScrollChanged
 * passes each vertical offset to the listener and fires onHide or onShow once per crossing of
 * hideOffset. scrollToReveal compares a view's bottom on screen with this view's own bottom.
 */
package com.ralvevan.facerrel.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that can be frozen while a child handles a long touch, that reports its scroll
 * offset to a ViewStateListener, and that tells it when a watched view scrolls out of sight and
 * back.
 */
public class DetailScrollView extends ScrollView {
    private boolean scrollingEnabled = true;
    private ViewStateListener stateListener;
    /**
     * Vertical offset in pixels past which the listener gets onHide; it has no effect until a
     * listener is set.
     */
    private int hideOffset;
    /**
     * Remembers which side of hideOffset the last offset fell on, so onHide and onShow fire once
     * per crossing rather than on every scroll.
     */
    private boolean hidden = false;

    public DetailScrollView(Context context) {
        super(context);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    /**
     * @param listener told the scroll offset, and onHide once the offset passes hideOffset
     */
    public void setViewStateListener(ViewStateListener listener, int hideOffset) {
        this.stateListener = listener;
        this.hideOffset = hideOffset;
    }

    /**
     * Scrolls just enough to bring a view, given by its top on screen and its height, into sight.
     * @return true if the view was below the visible area and a scroll was started.
     */
    public boolean scrollToReveal(int screenTop, int height) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Bottoms are compared in screen coordinates. A view at 900 with height 200 ends at 1100;
        // if this view starts at 100 and is 800 tall, it ends at 900, so the overflow is 200. An
        // overflow of zero or less means the view is already in sight.
        int overflow = (screenTop + height) - (location[1] + getHeight());
        if (overflow > 0) {
            smoothScrollBy(0, overflow);
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While scrolling is disabled, touches are never intercepted, so the child keeps the
        // gesture.
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollingEnabled ? super.onTouchEvent(ev) : false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (stateListener != null) {
            stateListener.onStateChanged(t);
            // With hideOffset 300, an offset of 300 stays shown and 301 hides.
            if (!hidden && t > hideOffset) {
                hidden = true;
                stateListener.onHide();
            } else if (hidden && t <= hideOffset) {
                hidden = false;
                stateListener.onShow();
            }
        }
    }
}
