/*
 * Drives the face picker activity end to end under Robolectric. It installs three faces on
 * external storage and creates a watch face engine. It routes data-layer messages to a recording
 * phone service and runs async tasks inline, so clicks take effect before the assertions. The
 * helpers open the picker, turn pages and read the shown title, each idling the main looper so
 * queued UI work has run. The test checks the page order, the rebuild after recreate, deleting a
 * face, and selecting another face, which must update the preference, the drawn pixel and the
 * message sent to the phone.
 */
package com.ralvevan.facerrel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.wearable.view.GridViewPager;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.wearable.DataLayer;
import com.ralvevan.facerrel.sync.local.RecordingPhoneSyncService;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BasicWatchFaceSwitcherTest {

    /**
     * Set by the test body and released by unpair after each test.
     */
    private CanvasWatchFaceService.Engine engine;

    @After
    public void unpair() {
        engine.onDestroy();
    }

    /**
     * Writes description.json and watchface.json under Facer/<id>. editedAt becomes edited_at,
     * which sets the order of unselected faces: beta (2) comes before gamma (1). The single layer
     * is a dot from LegacyWatchFaceServiceTest in the given color, centered at pixel 160.
     */
    static void installFace(String id, int color, int editedAt) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Facer/" + id);
        FileUtils.writeStringToFile(new File(dir, "description.json"),
                "{'title':'" + id + "','id':'" + id + "','edited_at':" + editedAt + "}");
        FileUtils.writeStringToFile(new File(dir, "watchface.json"),
                "[" + LegacyWatchFaceServiceTest.dot("160", 160, color, false) + "]");
    }

    static BasicWatchFaceSwitcher openPicker() {
        BasicWatchFaceSwitcher picker = Robolectric.buildActivity(BasicWatchFaceSwitcher.class).setup().get();
        // Idling lets posted loading work finish before the caller reads any views.
        shadowOf(getMainLooper()).idle();
        return picker;
    }

    static void showPage(BasicWatchFaceSwitcher picker, int row, int column) {
        ((GridViewPager) picker.findViewById(R.id.pager)).setCurrentItem(row, column);
        shadowOf(getMainLooper()).idle();
    }

    static String title(BasicWatchFaceSwitcher picker) {
        return ((TextView) picker.findViewById(R.id.watchface_title)).getText().toString();
    }

    @Test
    public void listsSelectsAndDeletesInstalledFaces() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installFace("alpha", Color.RED, 0);
        installFace("beta", Color.BLUE, 2);
        installFace("gamma", Color.GREEN, 1);
        // Preselecting alpha puts it first even though its edited_at of 0 is the oldest.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("selected_watchface", "alpha").commit();
        engine = Robolectric.setupService(LegacyWatchFaceService.class).onCreateEngine();
        engine.onCreate(null);
        // Clears messages left by earlier tests, so the final toString compares only this test's
        // sync.
        RecordingPhoneSyncService.RECEIVED.clear();
        DataLayer.register(DataLayer.PHONE, RecordingPhoneSyncService.class);
        DataLayer.setLocalNode(DataLayer.WATCH);
        // Runs AsyncTasks on the calling thread, so delete and select finish within performClick
        // plus one looper idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        // The selected face first, then the others, last edited first.
        BasicWatchFaceSwitcher picker = openPicker();
        assertEquals("alpha", title(picker));
        showPage(picker, 0, 1);
        assertEquals("beta", title(picker));
        showPage(picker, 0, 2);
        assertEquals("gamma", title(picker));
        // A configuration change rebuilds the pages from their saved state.
        BasicWatchFaceSwitcher rebuilt = Robolectric.buildActivity(BasicWatchFaceSwitcher.class).setup().recreate().get();
        shadowOf(getMainLooper()).idle();
        // After the rebuild the first page still shows alpha, so the selected-first order survives
        // restored state.
        assertEquals("alpha", title(rebuilt));

        // Row 1 acts on the face last viewed, gamma at column 2. The click is sent to the delete
        // icon's parent view.
        showPage(picker, 1, 0);
        ((View) picker.findViewById(R.id.delete_icon).getParent()).performClick();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Facer/gamma").exists());
        assertTrue(picker.isFinishing());

        // A fresh picker now lists only alpha then beta, so column 1 is beta.
        picker = openPicker();
        showPage(picker, 0, 1);
        ((View) picker.findViewById(R.id.watchface_title).getParent()).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals("beta", PreferenceManager.getDefaultSharedPreferences(context).getString("selected_watchface", null));
        // Selecting beta makes the engine draw its blue dot at (160, 160).
        assertEquals(Color.BLUE, LegacyWatchFaceServiceTest.draw(engine).getPixel(160, 160));
        // Exactly one message reaches the phone, and it carries the chosen id.
        assertEquals("[{\"WatchfaceID\":\"beta\"}]", RecordingPhoneSyncService.RECEIVED.toString());
        assertTrue(picker.isFinishing());
    }
}
