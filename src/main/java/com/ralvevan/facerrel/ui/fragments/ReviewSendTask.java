package com.ralvevan.facerrel.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ralvevan.facerrel.model.sort.CommentPoster;
import com.parse.ParseException;

/**
 * An {@link AsyncTask} implementation that submits the user's review. Once submitted, it
 * broadcasts an Intent indicating whether it succeeded or failed.
 *
 * @see WriteCommentFragment
 */
class ReviewSendTask extends AsyncTask<CommentPoster, Integer, Boolean> {

    /**
     * A reference to the {@link WriteCommentFragment} that submitted this task.
     */
    final WriteCommentFragment fragment;

    /**
     * Instantiates a new ReviewSendTask.
     *
     * @param caller A reference to the {@link WriteCommentFragment} that submitted this task.
     */
    ReviewSendTask(final WriteCommentFragment caller) {
        // Holds the fragment only to reach its context for the result broadcast.
        super();
        fragment = caller;
    }

    /**
     * @param params A valid {@link CommentPoster}, and other parameter impls as defined by
     * the {@link AsyncTask} interface contract.
     * @return true if the comment was stored successfully, otherwise false.
     * @see CommentPoster#submit()
     * @see android.os.AsyncTask#doInBackground(Object[])
     */
    @Override
    protected Boolean doInBackground(CommentPoster... params) {
        // The work runs on the background thread; the result is broadcast later on the main
        // thread.
        return sendReview(params);
    }

    /**
     * Broadcasts the result of the task.
     *
     * @param result The result of the task, as returned from the
     * {@link #doInBackground(CommentPoster[])} step.
     * @see #broadcastResult(Boolean)
     * @see android.os.AsyncTask#onPostExecute(Object)
     */
    @Override
    protected void onPostExecute(Boolean result) {
        // The result always goes out as a broadcast instead of touching the UI, so the receiver
        // works out what to show.
        broadcastResult(result);
    }

    /**
     * Submits the review held by the given {@link CommentPoster}.
     *
     * @param params A valid {@link CommentPoster}, and other parameter impls as defined by
     * the {@link AsyncTask} interface contract.
     * @return true if the comment was stored successfully, otherwise false.
     * @see CommentPoster#submit()
     */
    protected Boolean sendReview(CommentPoster... params) {
        // Stays false for a null poster or a ParseException, so both are reported as failure.
        boolean result = false;
        // Only the first argument is used; calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        CommentPoster poster = params[0];
        if (poster != null) {
            try {
                poster.submit();
                // Set only after submit returns without throwing.
                result = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Broadcasts an Intent detailing the result of the task, if the fragment still has a
     * context to send it from.
     *
     * @param wasSuccessful true if submitting the review was successful, otherwise false. This
     * value is packed into the broadcasted Intent, so that the receiving context can access it.
     */
    protected void broadcastResult(final Boolean wasSuccessful) {
        // This action and extra name must match the ones WriteCommentReceiver reads.
        Intent intent = new Intent("actionReviewSent");

        intent.putExtra("extraSuccess", wasSuccessful);

        // A detached fragment has no context, so the result is dropped without being broadcast.
        Context ctx = fragment.getContext();
        if (ctx != null) {
            ctx.sendBroadcast(intent);
        }
    }

}
