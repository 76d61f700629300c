package com.ralvevan.facerrel.ui.activities;

import android.support.v7.app.ActionBar;

import com.ralvevan.facerrel.sync.task.FetchUserTask;
import com.parse.ParseUser;

/**
 * Task that shows the fetched user's display name as the action bar title.
 */
class AuthorNameTask extends FetchUserTask {

    /**
     * Factory reference to task creator
     */
    final AuthorWatchfaceTaskFactory factory;

    /**
     *  Main constructor
     *
     * @param factory Factory that created this task.
     */
    AuthorNameTask(AuthorWatchfaceTaskFactory factory) {
        super();
        this.factory = factory;
    }

    @Override
    protected void onPostExecute(ParseUser parseUser) {
        applyDisplayName(parseUser);
    }

    protected void applyDisplayName(ParseUser parseUser) {
        // The parent post-execute runs first, before the title is touched.
        super.onPostExecute(parseUser);
        final ActionBar actionBar = AuthorNameTask.this.factory.activity.getSupportActionBar();
        // The title changes only when an action bar exists, the user was fetched and it has a
        // "displayName" value; otherwise the current title stays.
        if (actionBar != null && parseUser != null && parseUser.has("displayName")) {
            actionBar.setTitle(parseUser.getString("displayName"));
        }
    }

}
