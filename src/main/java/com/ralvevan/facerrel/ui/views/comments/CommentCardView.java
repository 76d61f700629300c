/*
 * Base card that inflates a layout chosen by the subclass and fills it from one comment object,
 * repeating the whole process whenever a new comment is set. The constructor and setComment both
 * go through bindComment, which clears the old children, inflates the layout, and then calls the
 * subclass's findViews and bindData in that order.
 */
package com.ralvevan.facerrel.ui.views.comments;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;

import com.ralvevan.facerrel.model.Titled;

import java.text.SimpleDateFormat;

/**
 * Card view displaying a single comment.
 */
public abstract class CommentCardView<T extends Titled> extends CardView {
    protected final Context context;
    protected T comment;
    private SimpleDateFormat dateFormatter;

    protected abstract int getCommentLayoutID();

    protected abstract void bindData();

    protected abstract void findViews();

    public CommentCardView(Context context, T _comment) {
        super(context);
        this.context = context;
        // This runs before the subclass constructor body and its field initializers. Any subclass
        // field assigned in findViews must therefore have no initializer of its own, or that
        // initializer will reset it.
        this.bindComment(_comment);
    }

    private void bindComment(T _comment) {
        this.comment = _comment;
        removeAllViews();
        initDateFormatter();
        setContentPadding(20, 10, 20, 10);
        addView(View.inflate(context, getCommentLayoutID(), null));
        findViews();
        bindData();
    }

    protected void initDateFormatter() {
        this.dateFormatter = new SimpleDateFormat("LLL d, yyyy");
    }

    protected SimpleDateFormat getDateFormatter() {
        return this.dateFormatter;
    }

    public void setComment(T _comment) {
        bindComment(_comment);
    }

    public T getComment() {
        return this.comment;
    }
}
