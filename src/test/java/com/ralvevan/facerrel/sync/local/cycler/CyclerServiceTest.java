/*
 * Exercises face shuffling end to end. A shuffle banner on the phone syncs a free face from a
 * collection held on a test Parse server, then starts CyclerService. Cycling continues on a
 * 15-minute alarm until the banner's stop button or a face picked on the watch ends it. Faces are
 * real server objects with an uploaded archive. The main looper is paused, so the helpers advance
 * it in 50 ms steps while polling started services and the selected-face preference, giving up
 * after 20 seconds. The service is built once and each captured intent is handed to it through
 * onHandleIntent, in the order the app starts them.
 */
package com.ralvevan.facerrel.sync.local.cycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.google.android.gms.wearable.DataLayer;
import com.parse.ParseObject;
import com.ralvevan.facerrel.LegacyWatchFaceServiceTest;
import com.ralvevan.facerrel.ParseServerRest;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.sync.local.task.SendMessageTask;
import com.ralvevan.facerrel.model.store.ParseCollection;
import com.ralvevan.facerrel.sync.local.PhoneSyncService;
import com.ralvevan.facerrel.sync.local.WatchSyncBehaviorTest;
import com.ralvevan.facerrel.sync.local.WatchSyncService;
import com.ralvevan.facerrel.ui.views.shuffle.CollectionShuffleBanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CyclerServiceTest {

    /**
     * Creates a live Watchface on the server whose file is a one-dot archive and returns its
     * object id; a non-null sku is stored as google_play_id, which is what makes the "Paid" face
     * paid.
     */
    static String face(String title, String sku) throws Exception {
        byte[] zip = WatchSyncBehaviorTest.zip("[" + LegacyWatchFaceServiceTest.dot("160", 160, Color.RED, false) + "]");
        JSONObject fields = new JSONObject().put("title", title).put("status", "live")
                .put("file", ParseServerRest.uploadFile("f.face", zip, "application/zip"));
        if (sku != null) {
            fields.put("google_play_id", sku);
        }
        return ParseServerRest.create("Watchface", fields);
    }

    /** Runs the paused main looper until the app starts CyclerService, as the system would. */
    static Intent nextCyclerIntent(Application app) throws Exception {
        // Each round moves the looper clock forward by 50 ms and sleeps 50 ms of real time, giving
        // server calls on other threads time to finish; after 20 s the test fails.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent started;
            // Drains every recorded service start; starts that are not CyclerService are dropped
            // and will not be seen by later calls.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (CyclerService.class.getName().equals(started.getComponent().getClassName())) {
                    return started;
                }
            }
        }
        fail("CyclerService was not started");
        return null;
    }

    /**
     * Reads the face the watch has selected, or null when none is set.
     */
    static String selectedFace(Application app) {
        return PreferenceManager.getDefaultSharedPreferences(app).getString("selected_watchface", null);
    }

    static void waitForFace(Application app, String id) throws Exception {
        // Stops as soon as the preference equals the id; if it never does, the assertion after the
        // loop reports the last value.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !id.equals(selectedFace(app)); Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(id, selectedFace(app));
    }

    @Test
    public void bannerStartsCyclingUsableFacesUntilStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataLayer.register(DataLayer.PHONE, PhoneSyncService.class);
        DataLayer.register(DataLayer.WATCH, WatchSyncService.class);
        String free = face("Free", null);
        String paid = face("Paid", "paid_face_sku");
        // The products list puts the paid face before the free one, so ending up with the free
        // face shows the paid one was skipped rather than simply taken first.
        String collectionId = ParseServerRest.create("Collection", new JSONObject().put("name", "Shuffled")
                .put("status", "live").put("platform_type", "android").put("products", new JSONArray()
                        .put(ParseServerRest.pointer("Watchface", paid)).put(ParseServerRest.pointer("Watchface", free))));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CollectionShuffleBanner banner = new CollectionShuffleBanner(activity);
        banner.setStoreCollection(ParseObject.createWithoutData(ParseCollection.class, collectionId));
        banner.registerReceivers(activity);
        // Built once and never started by the system; the tests hand it each intent the app
        // starts.
        CyclerService service = Robolectric.buildService(CyclerService.class).create().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));

        // The banner syncs one usable face at once, then starts the cycler.
        banner.findViewById(R.id.shuffle_banner).performClick();
        // Confirms the banner's dialog, which is what starts the sync and the cycler.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent start = nextCyclerIntent(app);
        waitForFace(app, free);
        // The start intent is kept so it can restart cycling near the end of the test.
        service.onHandleIntent(start);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CyclerSettings.getInstance(app).isCycling(collectionId));
        assertEquals(app.getString(R.string.toast_shuffle_start), ShadowToast.getTextOfLatestToast());

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        long interval = TimeUnit.MINUTES.toMillis(15);
        assertEquals(interval, alarm.interval);
        // The trigger is elapsedRealtime plus 15 minutes (900000 ms); the equality holds because
        // the idle() since scheduling ran pending tasks without moving the clock.
        assertEquals(SystemClock.elapsedRealtime() + interval, alarm.triggerAtTime);
        // Removing the selection lets waitForFace detect a fresh pick by the alarm's run; the free
        // face is the only one usable, so it is picked again.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("selected_watchface").commit();
        // Replays the alarm's saved intent, just as the alarm firing would.
        service.onHandleIntent(shadowOf(alarm.operation).getSavedIntent());
        waitForFace(app, free);

        // The banner's stop button.
        banner.findViewById(R.id.shuffle_banner).performClick();
        // The stop click starts CyclerService again, and handling that intent ends the cycle.
        service.onHandleIntent(nextCyclerIntent(app));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CyclerSettings.getInstance(app).isCycling(collectionId));
        // Stopping also cancels the repeating alarm.
        assertNull(alarms.getNextScheduledAlarm());
        assertEquals(app.getString(R.string.toast_shuffle_end), ShadowToast.getTextOfLatestToast());

        // The watch picks a face itself.
        service.onHandleIntent(start);
        // The face-set event is sent from the watch, and the phone reacts by starting
        // CyclerService; handling that intent stops cycling even though the chosen face belongs to
        // the collection.
        DataLayer.setLocalNode(DataLayer.WATCH);
        SendMessageTask.sendStringMessage(app, "/facer/EVENT_WATCHFACE_SET").execute("{\"WatchfaceID\":\"" + free + "\"}");
        service.onHandleIntent(nextCyclerIntent(app));
        assertFalse(CyclerSettings.getInstance(app).isCycling(collectionId));
    }
}
