/*
 * Comment card for one watchface comment. It fills in the author name, the avatar, the message and
 * a relative or absolute date, and wires the report and share icons to their listeners. The share
 * icon and its spacer show only when the signed-in user wrote the comment, and only those cards
 * register a ShareReceiver, so only they respond to the share-done broadcast. The
 * receiverRegistered flag keeps unregisterShareReceiver from unregistering the same receiver
 * twice.
 */
package com.ralvevan.facerrel.ui.views.comments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.model.ImmutableWatchfaceComment;
import com.ralvevan.facerrel.model.sort.CommentPoster;
import com.ralvevan.facerrel.ui.images.transform.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Styled view for WatchfaceComments.
 */
public class WatchfaceCommentView extends CommentCardView<ImmutableWatchfaceComment> {

    /**
     * Comments younger than three minutes (180000 ms) are shown as "just now".
     */
    private static final long RECENT_THRESHOLD_MS = TimeUnit.MILLISECONDS.convert(3, TimeUnit.MINUTES);
    /**
     * These view fields are assigned in findViews during the superclass constructor, before this
     * class's field initializers run. Giving them an initializer would overwrite the views that
     * were found.
     */
    private TextView dateView;
    private TextView authorNameView;
    private ImageView authorImageView;
    private TextView messageView;
    private ImageView reportView;
    ImageView shareView;
    private View paddingView;

    ProgressBar shareProgressView;
    private BroadcastReceiver shareReceiver;
    private boolean receiverRegistered = false;

    public WatchfaceCommentView(Context context, ImmutableWatchfaceComment _comment) {
        super(context, _comment);
    }

    @Override
    protected int getCommentLayoutID() {
        return R.layout.comment_layout;
    }

    @Override
    protected void bindData() {
        dateView.setText(formatTimestamp(comment.getCreatedAt()));
        authorNameView.setText(comment.getAuthorDisplayName());
        messageView.setText(comment.getMessage());

        // An empty author image URL is passed as null so Picasso shows the placeholder instead;
        // the loaded image is cropped to a circle.
        Picasso.with(context)
                .load(comment.getAuthorImageUrl().isEmpty() ? null : comment.getAuthorImageUrl())
                .placeholder(R.drawable.user_icon_blank)
                .transform(new CircleTransform())
                .into(authorImageView);

        // SRC_ATOP draws gray only over the icon's own pixels, tinting it without filling its
        // background.
        reportView.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray), PorterDuff.Mode.SRC_ATOP);
        shareView.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray), PorterDuff.Mode.SRC_ATOP);

        reportView.setOnClickListener(new ReportClickListener(this));
        shareView.setOnClickListener(new ShareClickListener(this));

        updateShareVisibility();
    }

    private void updateShareVisibility() {
        int state;

        // Share is offered only for the signed-in user's own comments, and the padding view
        // follows the same visibility.
        if(isOwnComment()) {
            state = View.VISIBLE;
        }
        else {
            state = View.GONE;
        }

        shareView.setVisibility(state);
        paddingView.setVisibility(state);
    }

    private boolean isOwnComment() {
        // Returns false when no user is signed in; otherwise it compares the user's object ID with
        // the comment's author ID.
        return (UserSession.getCurrentUser() != null && UserSession.getCurrentUser().getObjectId().equals(comment.getAuthorId()));
    }

    private String formatTimestamp(Date date) {
        long now = System.currentTimeMillis();
        long age = now - date.getTime();
        // Counts whole days, truncated: an age of 3 days and 20 hours gives 3.
        long diffDays = TimeUnit.DAYS.convert(age, TimeUnit.MILLISECONDS);

        // Simple date stamp
        if (diffDays > 3) {
            return getDateFormatter().format(date);
        }

        // Fairly recent, so "just now"
        if (age < RECENT_THRESHOLD_MS) {
            return "just now";
        }

        // All other timestamps, let the SDK format for us.
        return DateUtils.getRelativeTimeSpanString(comment.getCreatedAt().getTime(),
                now, DateUtils.MINUTE_IN_MILLIS).toString();

    }

    @Override
    protected void findViews() {
        dateView = (TextView) findViewById(R.id.comment_date_created_at);
        authorNameView = (TextView) findViewById(R.id.comment_author_display_name);
        messageView = (TextView) findViewById(R.id.comment_message);
        authorImageView = (ImageView) findViewById(R.id.comment_author_image);
        reportView = (ImageView) findViewById(R.id.report_comment);
        shareView = (ImageView) findViewById(R.id.share_comment);
        paddingView = findViewById(R.id.padding_icon_comment);

        shareProgressView = (ProgressBar) findViewById(R.id.share_comment_progressbar);
    }

    final void recordReport() {
        CommentPoster.reportComment(comment.getCommentId());
    }

    /**
     * Cards for other users' comments never register, so their unregisterShareReceiver does
     * nothing.
     */
    public void registerShareReceiver() {
        if(isOwnComment()) {
            receiverRegistered = true;
            getContext().registerReceiver(getShareTimerReceiver(),new IntentFilter("actionShareAnimationDone"));
        }
    }

    private BroadcastReceiver getShareTimerReceiver() {
        // Creates the receiver once and reuses it, so the same instance is later passed to
        // unregisterReceiver.
        return shareReceiver == null ? (shareReceiver = new ShareReceiver(this)) : shareReceiver;
    }

    public void unregisterShareReceiver() {
        if(shareReceiver != null) {
            if(receiverRegistered) {
                receiverRegistered = false;
                getContext().unregisterReceiver(shareReceiver);
            }
        }
    }

    final void showShareButton() {
        shareProgressView.setVisibility(View.GONE);
        shareView.setVisibility(View.VISIBLE);
    }

    public ImageView getShareImageView() {
        return shareView;
    }
}
