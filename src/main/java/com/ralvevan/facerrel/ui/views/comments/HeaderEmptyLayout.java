/*
 * Vertical LinearLayout whose constructor inflates an optional header and an optional empty-state
 * view, each chosen by a subclass resource ID where 0 means none. Both views are kept in fields,
 * so reattachViews can clear every other child and put these two back in the same order. The empty
 * view starts hidden and is switched through setEmptyViewVisible.
 */
package com.ralvevan.facerrel.ui.views.comments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class HeaderEmptyLayout extends LinearLayout {
    protected Context context;
    private View emptyView;
    private View headerView;

    protected abstract int getEmptyViewResourceID();

    protected abstract int getHeaderResourceID();

    public HeaderEmptyLayout(Context context) {
        super(context);
        initialize(context);
    }

    public HeaderEmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        // 1 is VERTICAL and 0 turns dividers off.
        setOrientation(1);
        setShowDividers(0);
        // These abstract getters are called from the base constructor, so subclass overrides must
        // return values that do not depend on the subclass's own fields.
        int headerID = getHeaderResourceID();
        if (headerID != 0) {
            this.headerView = View.inflate(context, headerID, null);
            addView(this.headerView);
        }
        if (getEmptyViewResourceID() != 0) {
            this.emptyView = View.inflate(context, getEmptyViewResourceID(), null);
            addView(this.emptyView);
            setEmptyViewVisible(false);
        }
    }

    protected void reattachViews() {
        removeAllViews();
        if (this.headerView != null) {
            addView(this.headerView);
        }
        if (this.emptyView != null) {
            addView(this.emptyView);
        }
    }

    public void setEmptyViewVisible(boolean visible) {
        if (this.emptyView != null) {
            // 0 is VISIBLE and 8 is GONE, so a hidden empty view takes up no space in the layout.
            this.emptyView.setVisibility(visible ? 0 : 8);
        }
    }

    protected View getHeader() {
        return this.headerView;
    }
}
