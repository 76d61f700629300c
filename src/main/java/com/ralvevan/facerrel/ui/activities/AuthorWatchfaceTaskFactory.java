/*
 * Builds the task that fetches a ParseUser and then shows that user's display name as the title of
 * the author watch face list activity's action bar.
 */
package com.ralvevan.facerrel.ui.activities;

import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.ralvevan.facerrel.lib.task2.TaskFactory;
import com.parse.ParseUser;

class AuthorWatchfaceTaskFactory implements TaskFactory<String, Void, ParseUser> {

    /**
     * Parent activity to which this task belongs
     */
    final AuthorWatchfaceListActivity activity;

    /**
     * Main constructor
     *
     * @param activity Parent activity
     */
    AuthorWatchfaceTaskFactory(AuthorWatchfaceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public CallbackTask<String, Void, ParseUser> createTask() {
        // Each call returns a fresh task tied to this factory, and the task reaches the activity
        // through factory.activity.
        return new AuthorNameTask(AuthorWatchfaceTaskFactory.this);
    }
}
