package com.ralvevan.facerrel.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.utils.AnalyticsTracker;

/**
 * A BroadcastReceiver implementation that is registered to receive the results of the
 * review sending task. If the review was sent successfully, then the WriteCommentFragment's
 * Activity will be ended -- if not, then a Toast will be shown to tell the user.
 *
 * @see ReviewSendTask
 */
class WriteCommentReceiver extends BroadcastReceiver {

    /**
     * A reference to the {@link WriteCommentFragment} that created this receiver.
     */
    final WriteCommentFragment fragment;

    /**
     * Initializes a new WriteCommentReceiver instance.
     *
     * @param caller A reference to the {@link WriteCommentFragment} that created this receiver.
     */
    WriteCommentReceiver(final WriteCommentFragment caller) {
        super();
        fragment = caller;
    }

    /**
     * Determines from the received Intent if the Watchface Comment was posted successfully. If so,
     * analytics tracking is triggered, a comment-written broadcast is sent and the current
     * Activity is finished - otherwise, a Toast with an error message is shown.
     *
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The loading overlay is hidden before the result is checked, so it goes away on both
        // success and failure.
        fragment.loadingLayout.setVisibility(View.GONE);
        // A missing extra counts as failure.
        if (intent.getBooleanExtra("extraSuccess", false)) {
            AnalyticsTracker
                    .getInstance(fragment.getContext())
                    .trackEventWithProperties("Watchface Review Posted",
                            fragment.buildReviewPayload());

            // Other screens are told about the new comment before this Activity is finished.
            Intent updateIntent = new Intent("actionCommentWritten");

            fragment.getContext().sendBroadcast(updateIntent);

            // Assumes the fragment is still attached; m() is not null-checked here.
            fragment.getActivity().finish();
        } else {
            // Without a context no Toast can be shown, and the failure then passes without any
            // message.
            if (context != null) {
                Toast toast = Toast.makeText(context,
                        context.getResources().getString(R.string.error_write_review),
                        Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

}
