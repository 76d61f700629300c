package com.ralvevan.facerrel.sync.service.tasks;

import android.content.Context;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.sync.loaders.AuthorWatchfaceLoader;
import com.ralvevan.facerrel.utils.ThreadSafeIdCounter;
import com.parse.ParseUser;

/**
 * Subclass of AuthorWatchfaceLoader that uses the current user as the author.
 */
public class WatchfaceSyncTask extends AuthorWatchfaceLoader {

    // Id taken from the shared counter.
    public static final int maxItems = ThreadSafeIdCounter.nextId();

    /**
     * The two strings are passed to the AuthorWatchfaceLoader constructor unchanged.
     */
    public WatchfaceSyncTask(Context context) {
        super(context, "AllWatchfaces", "MyWatchfaces");
    }

    @Override
    protected synchronized String getAuthor() {

        // Get the current user.
        final ParseUser user = UserSession.getCurrentUser();

        // Without a signed-in user the author is null.
        return ((null != user) ? user.getObjectId() : null);

    }

}
