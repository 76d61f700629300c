/*
 * Shared helpers for the sync tests. They create server data over REST, including faces, store
 * objects, pointer lists and relation additions, and they create users through the app's own
 * UserSession. until is the common wait: it drains the main looper and retries a condition every
 * 50 ms for up to 20 seconds, failing the test on timeout. runSync starts RemoteSyncService and
 * then waits with until, counting the broadcasts sent before the start so that only this run's
 * broadcasts are considered.
 */
package com.ralvevan.facerrel.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.ralvevan.facerrel.ParseServerRest;
import com.ralvevan.facerrel.account.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Data on the Parse stand-in for the sync tests (a signed-up user, faces saved with the master
 * key), and waits on the app's background work.
 */
final class SyncFixtures {

    /**
     * The action of the completion broadcast that runSync looks for.
     */
    static final String SYNC_COMPLETE = "com.littlelabs.facer.ParseSyncComplete";

    private SyncFixtures() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Idling the main looper before each check runs posted callbacks and delivers broadcasts,
     * which sleeping alone would not do. Boolean.TRUE.equals treats a null result as false. With
     * 50 ms sleeps the 20000 ms deadline allows at most about 400 polls.
     */
    static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Signs a new user up and logs it in through the app, and waits until the session holds the
     * logged-in user (whose data, unlike a sign-up's, names the class its relation holds).
     */
    static ParseUser signUp() throws Exception {
        // nanoTime makes each username unique, so every test can sign up a fresh user against the
        // same server.
        final String name = "sync" + System.nanoTime() + "@test.local";
        UserSession.getInstance().signUp(app(), name, "Sync Tester", "secret");
        // Sign-up finishes asynchronously, so this waits until the current user is the new one and
        // has an object id.
        until("sign-up", () -> {
            ParseUser user = UserSession.getCurrentUser();
            return user != null && name.equals(user.getUsername()) && user.getObjectId() != null;
        });
        UserSession.getInstance().logIn(app(), name, "secret");
        // Log-in is detected by any broadcast carrying LoggedInExtra, and the scan covers every
        // broadcast the application has sent, not only those sent since this call.
        until("log-in", () -> {
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (sent.hasExtra("LoggedInExtra")) {
                    return true;
                }
            }
            return false;
        });
        return UserSession.getCurrentUser();
    }

    /** A live Android face with a file and a preview, plus the given fields. */
    static String face(String title, JSONObject fields) throws Exception {
        // The defaults are put first and the caller's fields copied over them, so a caller's
        // status or platform_type replaces the default. Each call uploads two new files.
        JSONObject all = new JSONObject()
                .put("title", title)
                .put("status", "live")
                .put("platform_type", "android")
                .put("file", ParseServerRest.uploadFile("f.face", new byte[]{'P', 'K', 5, 6}, "application/zip"))
                .put("preview", ParseServerRest.uploadFile("p.png", new byte[]{1, 2, 3}, "image/png"));
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            all.put(key, fields.get(key));
        }
        return ParseServerRest.create("Watchface", all);
    }

    /** Creates a live store object (StoreSection or Collection); the next test starts with it retired. */
    static String storeObject(String className, JSONObject fields) throws Exception {
        // Unlike face, this puts into the caller's fields object and changes it in place; the
        // status and platform_type set here replace any the caller gave.
        return ParseServerRest.create(className, fields.put("status", "live").put("platform_type", "android"));
    }

    /**
     * Builds REST pointers in argument order, so pointers("Watchface", "a", "b") gives two pointer
     * objects; with no ids it returns an empty array.
     */
    static JSONArray pointers(String className, String... ids) throws Exception {
        JSONArray list = new JSONArray();
        for (String id : ids) {
            list.put(ParseServerRest.pointer(className, id));
        }
        return list;
    }

    /**
     * The AddRelation operation on users/<id> appends the faces to the watchfaces relation without
     * removing its existing members.
     */
    static void addToMyWatchfaces(String userId, String... faceIds) throws Exception {
        ParseServerRest.update("users/" + userId, new JSONObject().put("watchfaces",
                new JSONObject().put("__op", "AddRelation").put("objects", pointers("Watchface", faceIds))));
    }

    /** Runs one RemoteSyncService command and returns its ParseSyncComplete broadcast (the one holding the tag). */
    static Intent runSync(Intent extras, final String tag) throws Exception {
        // Counting first lets the scan below skip broadcasts left from signUp or from earlier
        // syncs.
        final int before = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        Intent intent = new Intent(app(), RemoteSyncService.class).putExtras(extras);
        // create followed by startCommand with start id 1 delivers the intent the way the system
        // would start the service.
        Robolectric.buildService(RemoteSyncService.class, intent).create().startCommand(0, 1);
        final Intent[] found = new Intent[1];
        until("sync broadcast " + tag, () -> {
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            // Only broadcasts sent since the start are scanned, and the last match wins; every
            // completion broadcast is assumed to carry UpdatedTagsExtra, since the lookup uses it
            // directly.
            for (Intent i : sent.subList(before, sent.size())) {
                if (SYNC_COMPLETE.equals(i.getAction()) && i.getStringArrayListExtra("UpdatedTagsExtra").contains(tag)) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static Intent command(String command) {
        return new Intent().putExtra("ExtraCMD", command);
    }

    /**
     * fromPin reads the local datastore; the ids come back in query order, and the list is empty
     * if nothing is pinned under that name.
     */
    static <T extends ParseObject> List<String> pinnedIds(Class<T> type, String pin) throws Exception {
        List<String> ids = new ArrayList<>();
        for (T object : ParseQuery.getQuery(type).fromPin(pin).find()) {
            ids.add(object.getObjectId());
        }
        return ids;
    }
}
