/*
 * Renders a legacy watch face through its engine onto a 320-pixel bitmap and reads pixels back.
 * This checks that the data sources a face refers to reach its layers. Faces are written to
 * external storage as lists of dots built by dot. Each dot's x position is an expression over a
 * source tag, so a source's value can be read back as the column where the red dot lands.
 * startEngine keeps the engine so the @After method can destroy it, and draw renders one frame.
 * One test feeds battery, steps, weather and sync, then checks a standard and an ambient frame;
 * the other checks that a time-zone broadcast moves the hour.
 */
package com.ralvevan.facerrel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.google.android.gms.fitness.HistoryApi;
import com.google.android.gms.wearable.DataLayer;
import com.ralvevan.facerrel.lib.steps.StepCountProvider;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.WeatherMan;
import com.ralvevan.facerrel.lib.weather.WeatherServer;
import com.ralvevan.facerrel.sync.local.PhoneSyncService;
import com.ralvevan.facerrel.sync.local.WatchSyncService;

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
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyWatchFaceServiceTest {

    /** One dot per source, its x set by the value; a green dot drawn only in ambient mode. */
    static final String LAYERS = "["
            + dot("(#DH#*10)", 20, Color.RED, false) + ","
            + dot("(#BLN#*3)", 80, Color.RED, false) + ","
            + dot("(#WCT#*4)", 140, Color.RED, false) + ","
            + dot("(#ZSC#*10)", 200, Color.RED, false) + ","
            + dot("(#PBN#*2)", 230, Color.RED, false) + ","
            + dot("150", 260, Color.GREEN, true) + "]";

    /**
     * Builds a single-quoted JSON shape layer of radius 6. x is quoted so it can be an expression,
     * and y is a plain number. For instance, the assertions expect the (#ZSC#*10) dot at x 250, so
     * that tag must give 25, and the (#BLN#*3) dot at 180, a value of 60.
     */
    public static String dot(String x, int y, int color, boolean ambient) {
        return "{'type':'shape','shape_type':0,'shape_opt':0,'x':'" + x + "','y':" + y + ",'radius':6,'r':0,"
                + "'color':" + color + ",'opacity':100,'low_power':" + ambient
                + (ambient ? ",'state_active_1':false" : "") + "}";
    }

    static void installFace(String id, String layers) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Facer/" + id);
        FileUtils.writeStringToFile(new File(dir, "description.json"), "{'title':'" + id + "','id':'" + id + "'}");
        FileUtils.writeStringToFile(new File(dir, "watchface.json"), layers);
        // An empty images folder is created next to the two JSON files.
        new File(dir, "images").mkdirs();
    }

    private CanvasWatchFaceService.Engine engine;

    /** The engine's reload receiver is registered with the process-wide LocalBroadcastManager. */
    @After
    public void destroyEngine() {
        if (engine != null) {
            engine.onDestroy();
        }
    }

    CanvasWatchFaceService.Engine startEngine() {
        // setupService creates the service and runs its onCreate. The engine then gets onCreate
        // with a null holder.
        LegacyWatchFaceService service = Robolectric.setupService(LegacyWatchFaceService.class);
        engine = service.onCreateEngine();
        engine.onCreate(null);
        return engine;
    }

    /**
     * Each call draws onto a new bitmap, so frames can be compared without affecting each other.
     */
    public static Bitmap draw(CanvasWatchFaceService.Engine engine) {
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        engine.onDraw(new Canvas(bitmap), new Rect(0, 0, 320, 320));
        return bitmap;
    }

    @Test
    public void drawsTheWatchSourcesAndTheAmbientLayers() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The broadcast is sticky, so a battery receiver registered later still gets level 60 of
        // scale 100.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 60).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(getMainLooper()).idle();
        // Sets a daily step total of 25, which the step provider is expected to report later.
        HistoryApi.setDailyStepTotal(25);
        WeatherServer.ensureRunning();
        WeatherServer.placeDeviceNearLyon(context);
        DataLayer.register(DataLayer.PHONE, PhoneSyncService.class);
        DataLayer.register(DataLayer.WATCH, WatchSyncService.class);
        // Both ends of DataLayer are registered in this one process, and this process is the
        // watch, so the watch's messages reach PhoneSyncService.
        DataLayer.setLocalNode(DataLayer.WATCH);
        // AsyncTasks run inline, so source updates finish on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        installFace("sources", LAYERS);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("selected_watchface", "sources").commit();

        // The engine sets the watch's sources going; they report to the phone as they update.
        CanvasWatchFaceService.Engine engine = startEngine();
        // Idles the main looper every 50 ms until WeatherMan has a state, or 20 s pass. A timeout
        // ends the loop without failing, and the assertions below then show what was missing.
        for (long end = System.currentTimeMillis() + 20000; WeatherMan.getInstance(context).getState() == null
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(Long.valueOf(25), StepCountProvider.getInstance(context).getValue());
        Bitmap standard = draw(engine);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        // The hour tag times 10 gives the column: at 14 o'clock, the dot sits at x 140.
        assertEquals(Color.RED, standard.getPixel(hour * 10, 20));
        assertEquals(Color.RED, standard.getPixel(180, 80));
        assertEquals(Color.RED, standard.getPixel(184, 140));
        assertEquals(Color.RED, standard.getPixel(250, 200));
        assertEquals(Color.RED, standard.getPixel(120, 230));
        // The ambient-only green dot is absent from the standard frame.
        assertNotEquals(Color.GREEN, standard.getPixel(150, 260));

        engine.onAmbientModeChanged(true, 0);
        Bitmap ambient = draw(engine);
        assertEquals(Color.GREEN, ambient.getPixel(150, 260));
        // In ambient mode, the red source dots are not drawn.
        assertNotEquals(Color.RED, ambient.getPixel(180, 80));
    }

    @Test
    public void timeZoneChangeReloadsTheTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installFace("hours", "[" + dot("(#DH#*10)", 20, Color.RED, false) + "]");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("selected_watchface", "hours").commit();
        TimeZone original = TimeZone.getDefault();
        // The JVM default zone is switched to GMT, and the finally block puts the original back so
        // other tests keep it.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        try {
            CanvasWatchFaceService.Engine engine = startEngine();
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            assertEquals(Color.RED, draw(engine).getPixel(hour * 10, 20));

            // Moves ten hours in whichever direction stays within the same day: before noon, +10
            // gives at most 21; from noon on, -10 gives at least 2. For example, 15 GMT becomes 5,
            // moving the dot from x 150 to x 50.
            TimeZone.setDefault(TimeZone.getTimeZone(hour < 12 ? "GMT+10:00" : "GMT-10:00"));
            // Changing the zone alone doesn't change the drawing: the engine still shows the old
            // hour.
            assertEquals(Color.RED, draw(engine).getPixel(hour * 10, 20));
            // The broadcast makes the engine reload the time, and idling delivers it.
            context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            shadowOf(getMainLooper()).idle();

            int shifted = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            Bitmap reloaded = draw(engine);
            assertEquals(Color.RED, reloaded.getPixel(shifted * 10, 20));
            // The dot has left the old column, so the old hour is no longer drawn.
            assertNotEquals(Color.RED, reloaded.getPixel(hour * 10, 20));
        } finally {
            TimeZone.setDefault(original);
        }
    }
}
