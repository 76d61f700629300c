/*
 * Loads up to 25 comments for one watchface from Parse on a background thread, newest first.
 * Setting the watchface ID triggers a reload. Each comment row is fetched, its author is resolved
 * through the fetchUser cloud function, and the row becomes an immutable comment. Rows whose
 * author cannot be fetched are dropped, while a failed query or one with no rows yields null
 * rather than a list.
 */
package com.ralvevan.facerrel.ui.loaders;

import android.content.Context;
import android.util.Log;

import com.ralvevan.facerrel.model.ImmutableWatchfaceComment;
import com.ralvevan.facerrel.model.Titled;
import com.ralvevan.facerrel.sync.base.TagFilteredLoader;
import com.ralvevan.facerrel.utils.ThreadSafeIdCounter;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CommentLoader extends TagFilteredLoader {

    public static final int PAGE_SIZE = ThreadSafeIdCounter.nextId();

    @Override
    public Object loadInBackground() {
        return loadComments();
    }

    private String watchfaceId;

    /**
     * Our only constructor.
     */
    public CommentLoader(Context context) {
        super(context);
    }

    /**
     * Reloads only when the ID differs. With "a" stored, setting "a" again does nothing and
     * setting "b" calls forceLoad. The first call always reloads, since the stored ID starts as
     * null.
     */
    public synchronized void setWatchfaceId(String watchId) {
        //Determine whether the current watchface ID has changed:
        boolean changed = ((watchfaceId == null) || (!watchfaceId.equals(watchId)));

        //Save this information:
        this.watchfaceId = watchId;

        //Reload the results if necessary:
        if (changed) {
            forceLoad();
        }
    }

    public List<? extends Titled> loadComments() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Comment");
        // Matches comments whose watchface pointer targets the Watchface object with this ID,
        // without fetching that object.
        query.whereEqualTo("watchface",  ParseObject.createWithoutData("Watchface",watchfaceId));
        query.addDescendingOrder("createdAt");
        query.setLimit(25);
        // Execute the query and handle results or errors; null when nothing was found:
        List<Titled> commentdata = null;
        try {
            // find and fetchIfNeeded block, so this must run off the main thread, as it does from
            // loadInBackground.
            List<ParseObject> results = query.find();
            commentdata = new ArrayList();
            if ((results != null) && (results.size() > 0)) {
                for (ParseObject result : results) {
                    result.fetchIfNeeded();

                    //Attempt to store the returned object:
                    Titled watchfaceData = buildComment(result);
                    // An empty list rather than null is returned when rows exist but none of them
                    // builds.
                    if (watchfaceData != null) {
                        commentdata.add(watchfaceData);
                    }
                }
            } else {
                commentdata = null;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            commentdata = null;
        }
        return commentdata;
    }


    private Titled buildComment(ParseObject from) {
        ImmutableWatchfaceComment comment = null;

        Log.d("parseb", "start build watchface comment");
        // The author pointer only supplies the ID; display name and avatar come from the user that
        // the cloud function returns.
        String authorId = from.getParseUser("author").getObjectId();
        ParseUser author = fetchUser(authorId);
        // When the user lookup fails, null is returned and loadComments leaves this row out.
        if (author != null) {
            //Parse out the author's username:
            String userName = author.getString("displayName");

            //Attempt to parse out the author's avatar:
            String userAvatar = "";
            if (author.getParseFile("file") != null) {
                userAvatar = author.getParseFile("file").getUrl();
            }

            //Read the comment's own fields:
            String id = from.getObjectId();
            String message = from.getString("message");
            String status = from.getString("status");
            String watchfaceMetafaceId = from.getParseObject("watchface").getObjectId();
            // A missing status becomes an empty string, so the comment never holds a null status.
            if (status == null || status.isEmpty()) {
                status = "";
            }
            Date createdAt = from.getCreatedAt();

            Log.d("parseb", "done building comment");

            comment = new ImmutableWatchfaceComment(id, authorId, userAvatar, userName, message, status, watchfaceMetafaceId, createdAt);
        }
        return comment;
    }

    private ParseUser fetchUser(String userId) {

        ParseUser fetchedUser = null;

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);

        try {
            // Any failure, including a result that is not a ParseUser and fails the cast, is
            // caught below and yields null.
            fetchedUser = (ParseUser) ParseCloud.callFunction("fetchUser", params);
        } catch (Exception e) {
            //Fail cleanly:
            Log.e(getClass().getSimpleName(),
                    "Encountered an unexpected exception of type [" + e.getClass().getSimpleName() + "] " +
                            "while attempting to author metadata; aborting.", e);

            //Reset the author details:
            fetchedUser = null;
        }
        return fetchedUser;
    }
}
