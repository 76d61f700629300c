package com.ralvevan.facerrel.model.sort;

import android.os.AsyncTask;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * Marks the comment with the given commentId as reported.
 */
class ReportCommentTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... params) {

        // Only the first ID is used. An empty params array throws.
        String commentId = params[0];
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Comment");
        try {

            // Get the comment with the provided comment id.
            ParseObject comment = query.get(commentId);

            // Set the status of the comment to REPORTED.
            comment.put("status", (Object) "REPORTED");

            // Save changes.
            comment.save();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
