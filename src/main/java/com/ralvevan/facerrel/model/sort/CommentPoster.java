/*
 * Builds a Comment object as soon as it is constructed, storing the author and watchface as
 * pointers made from their ids, so submit only has to save it; reporting instead works on an
 * existing comment's id through a background task.
 */
package com.ralvevan.facerrel.model.sort;

import com.parse.ParseException;
import com.parse.ParseObject;

/**
 * Convenience class for posting and reporting comments.
 */
public class CommentPoster {

    private final ParseObject comment = new ParseObject("Comment");
    private final String author;
    private final String message;
    private final String watchface;

    public CommentPoster(final String author, final String message, final String watchface) {
        this.author = author;
        this.message = message;
        this.watchface = watchface;
        this.populateFields();
    }

    private void populateFields() {
        // createWithoutData builds a pointer from the id alone, without fetching the user.
        comment.put("author", ParseObject.createWithoutData("_User", author));
        comment.put("message", (Object) message);
        comment.put("watchface", ParseObject.createWithoutData("Watchface", watchface));
    }

    public void submit() throws ParseException {
        // save blocks until the server answers, so call this off the main thread; a failure
        // surfaces as ParseException.
        comment.save();
    }

    public static void reportComment(final String objectId) {
        new ReportCommentTask().execute(objectId);
    }

}
