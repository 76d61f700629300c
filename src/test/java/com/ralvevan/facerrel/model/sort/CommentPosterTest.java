/*
 * Runs against a live server. It signs up a user and creates records through ParseServerRest. It
 * then checks that CommentPoster stores a comment linked to its author and face, and that
 * reporting the comment marks its status. A second test checks that a user's avatar URL reaches
 * UserWatchfaceLoader.
 */
package com.ralvevan.facerrel.model.sort;

import com.parse.ParseUser;
import com.ralvevan.facerrel.ParseServerRest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CommentPosterTest {

    @Test
    public void commentIsPostedThenReported() throws Exception {
        ParseUser author = new UserAccount();
        // A random suffix keeps usernames unique across runs against the same server.
        author.setUsername("author-" + UUID.randomUUID());
        author.setPassword("secret");
        author.signUp();
        String faceId = ParseServerRest.create("Watchface", new JSONObject().put("title", "Commented").put("status", "live"));

        // submit is checked by querying the server for comments that point to this face, so
        // exactly one may exist.
        new CommentPoster(author.getObjectId(), "Lovely face", faceId).submit();

        JSONArray comments = ParseServerRest.query("Comment",
                new JSONObject().put("watchface", ParseServerRest.pointer("Watchface", faceId)));
        assertEquals(1, comments.length());
        JSONObject comment = comments.getJSONObject(0);
        assertEquals("Lovely face", comment.getString("message"));
        assertEquals(author.getObjectId(), comment.getJSONObject("author").getString("objectId"));

        // Reporting finishes later, so the status is polled up to 50 times at 100 ms, about five
        // seconds, before the test fails.
        CommentPoster.reportComment(comment.getString("objectId"));
        String status = null;
        for (int i = 0; i < 50 && !"REPORTED".equals(status); i++) {
            Thread.sleep(100);
            status = ParseServerRest.get("Comment", comment.getString("objectId")).optString("status", null);
        }
        assertEquals("REPORTED", status);
    }

    @Test
    public void authorAvatarComesFromTheServer() throws Exception {
        ParseUser author = new UserAccount();
        author.setUsername("avatar-" + UUID.randomUUID());
        author.setPassword("secret");
        author.signUp();
        // Before an avatar file is set, the loader returns null.
        assertNull(new UserWatchfaceLoader().loadWatchface(author.getObjectId()));

        JSONObject avatar = ParseServerRest.uploadFile("avatar.png", new byte[]{1, 2, 3}, "image/png");
        // The file object returned by the upload is stored in the user's "file" field, and its url
        // must come back as the loader's URI.
        ParseServerRest.update("users/" + author.getObjectId(), new JSONObject().put("file", avatar));

        assertEquals(avatar.getString("url"),
                new UserWatchfaceLoader().loadWatchface(author.getObjectId()).getURI().toString());
    }
}
