/*
 * Sends Parse push broadcasts to the app and checks what each kind does. A notification push posts
 * a notification whose tap leads through BaseActivity to the face's detail screen. A deploy push
 * sends the named face to a paired watch and raises its sync_count on the server, and a shuffle
 * push sends a face from the named collection. The nested Watch service is registered on the data
 * layer before each test and records every data map key it receives, so tests can wait for a face
 * id to appear. With notifications switched off, no push may have any effect.
 */
package com.ralvevan.facerrel.sync.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataLayer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.WearableListenerService;
import com.ralvevan.facerrel.ParseServerRest;
import com.ralvevan.facerrel.model.ImmutableWatchface;
import com.ralvevan.facerrel.lib.prefs.BooleanPreference;
import com.ralvevan.facerrel.ui.activities.BaseActivity;
import com.ralvevan.facerrel.ui.activities.WatchfaceDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The watch's end of the data layer: notes the faces that reach it. */
    public static class Watch extends WearableListenerService {
        /**
         * Static because the data layer, not the test, creates the service instance, which is also
         * why it is cleared before each test; the copy-on-write list lets the test thread read it
         * while it is being filled.
         */
        static final List<String> FACES = new CopyOnWriteArrayList<>();

        @Override
        public void onDataChanged(DataEventBuffer dataEvents) {
            for (DataEvent event : dataEvents) {
                // Only keys are recorded, because the tests expect each face id to arrive as a key
                // of the data map.
                FACES.addAll(DataMapItem.fromDataItem(event.getDataItem()).getDataMap().keySet());
            }
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void pairTheWatch() {
        Watch.FACES.clear();
        DataLayer.register(DataLayer.WATCH, Watch.class);
    }

    private void push(String action, String payloadType, String payload) throws Exception {
        // The payload is a string, so an object payload is JSON-encoded a second time inside the
        // data; it goes out as the com.parse.Data extra of a com.parse.push.intent.RECEIVE
        // broadcast.
        JSONObject data = new JSONObject().put("action", action).put("payload_type", payloadType).put("payload", payload);
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", data.toString()));
    }

    private static String face(String title) throws Exception {
        // sync_count starts at 0, so the deploy test can wait for it to reach exactly 1.
        return ParseServerRest.create("Watchface", new JSONObject().put("title", title).put("status", "live")
                .put("platform_type", "android").put("sync_count", 0)
                .put("file", ParseServerRest.uploadFile("f.face", new byte[]{'P', 'K', 5, 6}, "application/zip")));
    }

    /**
     * Same polling as SyncFixtures.until, except that the result is unboxed directly, so the
     * condition must never return null.
     */
    private static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    private List<Notification> shown() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aNotificationPushShowsANotificationThatOpensTheFace() throws Exception {
        final String id = face("Pushed face");
        push("notification", "notification", new JSONObject().put("title", "New face").put("message", "Have a look")
                .put("intent_type", "watchfaceID").put("intent_data", id).toString());
        // Exactly one notification must appear.
        until("notification", () -> shown().size() == 1);

        Notification notification = shown().get(0);
        assertEquals("New face", shadowOf(notification).getContentTitle());
        // The saved intent is the one inside the notification's PendingIntent; a tap opens
        // BaseActivity, not the detail screen directly.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BaseActivity.class.getName(), tap.getComponent().getClassName());

        // BaseActivity starts the detail screen itself, possibly after other activities, so the
        // poll drains started activities one at a time until the detail one appears.
        Robolectric.buildActivity(BaseActivity.class, tap).setup();
        final Intent[] opened = new Intent[1];
        until("detail screen", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && WatchfaceDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened[0] = next;
            }
            return opened[0] != null;
        });
        assertEquals(id, opened[0].<ImmutableWatchface>getParcelableExtra("Watchface").getId());
    }

    @Test
    public void aDeployPushSendsTheFaceToTheWatch() throws Exception {
        final String id = face("Deployed face");
        push("watchfaceDeploy", "watchfaceID", id);

        until("face on the watch", () -> Watch.FACES.contains(id));
        // The count must reach exactly 1, so one deploy is counted once.
        until("sync counted", () -> ParseServerRest.get("Watchface", id).getInt("sync_count") == 1);
    }

    @Test
    public void aShufflePushSendsAFaceOfTheCollectionToTheWatch() throws Exception {
        final String id = face("Shuffled face");
        // The collection holds a single product, so whichever face the shuffle picks must be this
        // one.
        String collection = ParseServerRest.create("Collection", new JSONObject().put("name", "Shuffled")
                .put("status", "live").put("products", new JSONArray().put(ParseServerRest.pointer("Watchface", id))));
        push("collectionShuffle", "collectionID", collection);

        until("face on the watch", () -> Watch.FACES.contains(id));
    }

    @Test
    public void notificationsSwitchedOffStopEveryPush() throws Exception {
        // Set before either push is sent, so both arrive with notifications already switched off.
        new BooleanPreference(app, "CanShowNotificationsState").set(false);
        String id = face("Unwanted face");
        push("notification", "notification", new JSONObject().put("title", "T").put("message", "M").toString());
        push("watchfaceDeploy", "watchfaceID", id);

        // There is no event to wait for here, so the test idles the looper for a fixed 2 seconds
        // before checking that nothing happened.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(shown().isEmpty());
        assertTrue(Watch.FACES.isEmpty());
    }
}
