/*
 * Drives a whole face sync from phone to watch inside one test. The phone's sync operation sends a
 * zipped face; the watch unpacks it to external storage and selects it, and the running watch face
 * engine draws it. Both nodes' listeners are registered before each test, and AsyncTask work runs
 * inline. send makes the phone the local node only for the send and then switches back, so
 * everything that follows runs as the watch. The failure half sends a cut archive and one whose
 * target path is blocked. It then checks that the watch shows a failure confirmation and reports
 * both errors to the phone.
 */
package com.ralvevan.facerrel.sync.local;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.google.android.gms.wearable.DataLayer;
import com.ralvevan.facerrel.LegacyWatchFaceService;
import com.ralvevan.facerrel.LegacyWatchFaceServiceTest;
import com.ralvevan.facerrel.lib.core.services.util.SyncRequestOptions;
import com.ralvevan.facerrel.lib.pipeline.wearable.WatchfaceSyncOperation;
import com.ralvevan.facerrel.lib.storage.NamedBytes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Native graphics mode, set below, makes the engine's canvas produce real pixels, which the
 * red-dot check reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchSyncBehaviorTest {

    /**
     * Set by the test and destroyed in unpair, so the engine is shut down after each test.
     */
    private CanvasWatchFaceService.Engine engine;

    @Before
    public void pairDevices() {
        // The static record is cleared so that only this test's reports are searched at the end.
        RecordingPhoneSyncService.RECEIVED.clear();
        DataLayer.register(DataLayer.PHONE, RecordingPhoneSyncService.class);
        DataLayer.register(DataLayer.WATCH, WatchSyncService.class);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void unpair() {
        engine.onDestroy();
    }

    /**
     * Builds an in-memory face archive: a fixed description that gives the face the id "synced",
     * plus the given layer JSON as watchface.json.
     */
    public static byte[] zip(String layers) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the zip stream writes the archive's central directory, so the bytes are taken
        // only after the try block ends.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("description.json"));
            zip.write("{'title':'Synced','id':'synced'}".getBytes());
            zip.putNextEntry(new ZipEntry("watchface.json"));
            zip.write(layers.getBytes());
        }
        return bytes.toByteArray();
    }

    /** The phone sends a face, then hands the main thread to the watch program. */
    static boolean send(Application app, String id, byte[] face) {
        DataLayer.setLocalNode(DataLayer.PHONE);
        // Asking for the sync dialog is what makes the watch start SyncActivity, which the test
        // checks first.
        boolean sent = new WatchfaceSyncOperation(app, new SyncRequestOptions().setShowSyncDialog(true))
                .process(new NamedBytes(id, face));
        // Switching back means anything the watch does after delivery, such as failure reports, is
        // sent to the phone.
        DataLayer.setLocalNode(DataLayer.WATCH);
        return sent;
    }

    @Test
    public void faceFromThePhoneIsUnzippedSelectedAndDrawnAndFailuresReachThePhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        engine = Robolectric.setupService(LegacyWatchFaceService.class).onCreateEngine();
        engine.onCreate(null);
        // One red dot centred at 160,160, read back from the drawn frame below.
        byte[] face = zip("[" + LegacyWatchFaceServiceTest.dot("160", 160, Color.RED, false) + "]");

        // The face is sent under "synced_tmp", yet the folder and the selection below use
        // "synced", the id inside the archive.
        assertTrue(send(app, "synced_tmp", face));
        Intent spinner = shadowOf(app).getNextStartedActivity();
        assertEquals(SyncActivity.class.getName(), spinner.getComponent().getClassName());
        // The spinner activity is built from the recorded intent so the test can later see it
        // finish once the face is in place.
        SyncActivity syncActivity = Robolectric.buildActivity(SyncActivity.class, spinner).setup().get();
        // Runs the unpacking and selection work left on the main looper.
        shadowOf(getMainLooper()).idle();

        File facer = new File(Environment.getExternalStorageDirectory(), "Facer");
        assertTrue(new File(facer, "synced/watchface.json").exists());
        assertEquals("synced", PreferenceManager.getDefaultSharedPreferences(app).getString("selected_watchface", null));
        // The pixel at the dot's centre is red only if the engine loaded and drew the newly
        // selected face.
        assertEquals(Color.RED, LegacyWatchFaceServiceTest.draw(engine).getPixel(160, 160));
        assertTrue(syncActivity.isFinishing());

        // A truncated archive cannot be unpacked; a zip path that is a folder cannot be written.
        send(app, "broken", Arrays.copyOf(face, 50));
        shadowOf(getMainLooper()).idle();
        // Creating a child folder turns the archive's own path into a directory, so writing the
        // archive there fails.
        new File(facer, "blocked.zip/keep").mkdirs();
        send(app, "blocked", face);
        // Runs the work both failed syncs queued before checking their outcome.
        shadowOf(getMainLooper()).idle();

        // Neither failed sync changed the selection away from the good face.
        assertEquals("synced", PreferenceManager.getDefaultSharedPreferences(app).getString("selected_watchface", null));
        Intent confirmation = shadowOf(app).getNextStartedActivity();
        // Other starts, such as further sync spinners, may come first, so the loop skips them
        // until it reaches the confirmation.
        while (confirmation != null && !ConfirmationActivity.class.getName().equals(confirmation.getComponent().getClassName())) {
            confirmation = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(ConfirmationActivity.FAILURE_ANIMATION,
                confirmation.getIntExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, 0));
        // Joins everything the phone received into one string, which also serves as the assertion
        // message so a failure shows what did arrive.
        String reports = RecordingPhoneSyncService.RECEIVED.toString();
        assertTrue(reports, reports.contains("Uncompress() Error"));
        assertTrue(reports, reports.contains(WatchSyncBehavior.ANALYTICS_ACTION_STORAGE_FAILURE));
    }
}
