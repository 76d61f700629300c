/*
 * Shows a fixed list of watchface comments under a header that holds a count and a write button,
 * and falls back to the empty-state view from the base class. setComments rebuilds the children,
 * adding one WatchfaceCommentView per ImmutableWatchfaceComment. Each rebuild unregisters the old
 * cards' share receivers and registers the new ones. The write button delegates to
 * WriteButtonClickListener, which reads writeReviewListener, and showShareTooltip anchors a
 * tooltip to the first card's share icon.
 */
package com.ralvevan.facerrel.ui.views.comments;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.model.ImmutableWatchfaceComment;
import com.ralvevan.facerrel.model.Titled;
import com.ralvevan.facerrel.ui.helpers.ButtonTintHelper;
import com.ralvevan.facerrel.ui.views.tooltip.ToolTipBuilder;
import com.ralvevan.facerrel.ui.views.tooltip.TooltipDialog;
import com.ralvevan.facerrel.ui.views.tooltip.TooltipMargins;

import java.util.List;

/**
 * Styled layout for displaying a fixed list of WatchfaceComments.
 */
public class WatchfaceCommentLayout extends HeaderEmptyLayout {

    private TextView commentCountView;
    /**
     * WriteButtonClickListener reads this on every click; while it is null, clicks do nothing.
     */
    WriteReviewListener writeReviewListener;

    public WatchfaceCommentLayout(Context context) {
        super(context);
        // Runs after the base constructor has inflated the header, so getHeader is already set
        // here.
        initWriteButton();
    }

    public WatchfaceCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWriteButton();
    }

    @Override
    protected int getHeaderResourceID() {
        return R.layout.comment_layout_header;
    }

    @Override
    protected int getEmptyViewResourceID() {
        return R.layout.comment_empty_layout;
    }

    private void initWriteButton() {
        if(getHeader() != null) {
            AppCompatButton writeButton = (AppCompatButton) getHeader().findViewById(R.id.comment_write_btn);
            bindWriteButton(writeButton);
        }
    }

    private void bindWriteButton(AppCompatButton button) {
        button.setOnClickListener(new WriteButtonClickListener(this));
        ButtonTintHelper.applyTint(context, button, R.color.accent);
    }

    /**
     * Add WatchfaceComments to the layout
     *
     * @param comments to add
     */
    public void setComments(List<? extends Titled> comments) {

        // A null or empty list returns at once, leaving the current cards, the count and the
        // empty-view state as they were.
        if (comments != null && comments.size() > 0) {
            // This must come before reattachViews, because it finds the old cards among the
            // children; once they are removed, the loop can no longer reach them to unregister.
            unregisterShareReceivers();
            reattachViews();
            setEmptyViewVisible(false);

            // Add the number
            setCommentCount(comments.size());

            // Iterate over all comments
            for (Titled comment : comments) {

                // Only handle appropriately-typed objects
                if (comment instanceof ImmutableWatchfaceComment) {

                    // Convert to ImmutableWatchfaceComment
                    ImmutableWatchfaceComment watchfaceComment = (ImmutableWatchfaceComment) comment;

                    // Create a new WatchfaceCommentView and add it to the current layout
                    WatchfaceCommentView commentView = new WatchfaceCommentView(context, watchfaceComment);

                    // Display the WatchfaceCommentView
                    addView(commentView);
                }
            }
            // Only cards for the current user's own comments register, as decided inside
            // registerShareReceiver.
            registerShareReceivers();
        }
    }

    /**
     * Returns the first card in child order, which is the first ImmutableWatchfaceComment of the
     * most recently applied list, or null when there is none.
     */
    public WatchfaceCommentView getLatestWatchfaceCommentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if(child instanceof WatchfaceCommentView) {
                return (WatchfaceCommentView) child;
            }
        }
        return null;
    }

    public void showShareTooltip(boolean isNotPreload) {
        int index = 0;
        for (; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if(child instanceof WatchfaceCommentView) {
               break;
            }
        }
        // Returns when no comment view was found
        if (index >= getChildCount()) {
            // With no comment view, index 0 is the header, which has no share image to anchor to.
            return;
        }

        WatchfaceCommentView commentView = (WatchfaceCommentView)getChildAt(index);

        // Vertical tooltip offset: 400 when isNotPreload is true, otherwise 0.
        int gived = 0;
        if(isNotPreload) {
            gived = 400;
        }

        final ToolTipBuilder tipBuilder = new ToolTipBuilder(getContext(),commentView.getShareImageView(),
                getResources().getString(R.string.tooltip_share_comment))
                .setPadding(7).setMaxWidth(130).setMaxHeight(60)
                .setVerticalOffset(gived)
                .setMargins(new TooltipMargins(getContext(),0,-10,30,0))
                .setAnimate(true);
        TooltipDialog dialog = new TooltipDialog(tipBuilder);
        dialog.show();
    }

    private void setCommentCount(int count) {
        if (getHeader() != null) {
            // The count TextView is looked up once and cached for later calls.
            if (commentCountView == null) {
                commentCountView = (TextView) getHeader().findViewById(R.id.comment_count_header);
            }
            // For a count of 5, the header shows the comment_count_text string followed by " (5)".
            commentCountView.setText(context.getResources().getString(R.string.comment_count_text) + " (" + count + ")");
        }
    }

    public void setWriteReviewClickListener(WriteReviewListener listener) {
        this.writeReviewListener = listener;
    }

    public void registerShareReceivers() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if(child instanceof WatchfaceCommentView) {
                ((WatchfaceCommentView) child).registerShareReceiver();
            }
        }
    }

    public void unregisterShareReceivers() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if(child instanceof WatchfaceCommentView) {
                ((WatchfaceCommentView) child).unregisterShareReceiver();
            }
        }
    }
}
