/*
 * Waits three seconds off the main thread, then broadcasts "actionShareAnimationDone" from
 * onPostExecute on the main thread. Every WatchfaceCommentView with a registered ShareReceiver
 * reacts by swapping its progress bar back to the share icon.
 */
package com.ralvevan.facerrel.ui.views.comments;

import android.content.Intent;
import android.os.AsyncTask;

import java.util.concurrent.TimeUnit;

class ShareDelayTask extends AsyncTask<Void, Void, Void> {
    private final long delayMillis = TimeUnit.MILLISECONDS.convert(3, TimeUnit.SECONDS);
    final WatchfaceCommentView commentView;

    ShareDelayTask(WatchfaceCommentView commentView) {
        this.commentView = commentView;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            Thread.sleep(this.delayMillis);
            return null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        Intent intent = new Intent("actionShareAnimationDone");
        this.commentView.getContext().sendBroadcast(intent);
    }
}
