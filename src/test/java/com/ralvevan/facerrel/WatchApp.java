/*
 * Boots the watch app end to end under Robolectric with no real devices. It seeds the battery, the
 * data layer, the step count and the weather, then has the phone side push a zipped face. It then
 * switches the local node to the watch, creates the face engine and waits for weather, and draws
 * one frame. Each stage must finish before the next, so AsyncTasks run inline and the main looper
 * is idled after each handoff. The drawn face and the picker activity are written as PNGs.
 */
package com.ralvevan.facerrel;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.View;

import com.google.android.gms.fitness.HistoryApi;
import com.google.android.gms.wearable.DataLayer;
import com.ralvevan.facerrel.lib.core.services.util.SyncRequestOptions;
import com.ralvevan.facerrel.lib.pipeline.wearable.WatchfaceSyncOperation;
import com.ralvevan.facerrel.lib.storage.NamedBytes;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.WeatherMan;
import com.ralvevan.facerrel.lib.weather.WeatherServer;
import com.ralvevan.facerrel.sync.local.PhoneSyncService;
import com.ralvevan.facerrel.sync.local.WatchSyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Starts the watch app under Robolectric (run with -Dtest=WatchApp): the phone sends a face, the
 * watch face engine starts, sets the watch's sources going and draws the face with them, then the
 * face picker opens. Screenshots go to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchApp {

    /**
     * Layers of the sample face, in single-quoted JSON, laid out on the same 320 by 320 square
     * that run() draws into, so the shape layer's circle at 160,160 with radius 150 leaves a 10
     * pixel margin. Colours are concatenated as the signed ints that Color produces. The #...#
     * tokens in the text layers are filled from the battery, step and weather sources that run()
     * sets up.
     */
    private static final String FACE = "["
            + "{'type':'shape','shape_type':0,'shape_opt':0,'x':160,'y':160,'radius':150,'r':0,"
            + "'color':" + Color.rgb(0, 90, 140) + ",'opacity':100,'low_power':false},"
            + "{'type':'text','text':'#DH#:#DmZ#','x':160,'y':150,'size':70,'r':0,'alignment':1,"
            + "'color':" + Color.WHITE + ",'opacity':100,'low_power':true},"
            + "{'type':'text','text':'Battery #BLP# Phone #PBP#','x':160,'y':200,'size':24,'r':0,'alignment':1,"
            + "'color':" + Color.YELLOW + ",'opacity':100},"
            + "{'type':'text','text':'#ZSC# steps  #WCT#°','x':160,'y':240,'size':24,'r':0,'alignment':1,"
            + "'color':" + Color.YELLOW + ",'opacity':100}]";

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sticky, so any receiver that registers later, such as the engine's battery source, gets
        // level 80 of scale 100 at once without a new broadcast.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Binds each data layer node to the service that handles its messages, so a message from
        // one side reaches the other side's sync service.
        DataLayer.register(DataLayer.PHONE, PhoneSyncService.class);
        DataLayer.register(DataLayer.WATCH, WatchSyncService.class);
        // Makes every AsyncTask run on the calling thread, so the sync operation and the messages
        // it sends are done when their call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The watch's day so far and its place, for its step and weather sources.
        HistoryApi.setDailyStepTotal(4321);
        WeatherServer.ensureRunning();
        WeatherServer.placeDeviceNearLyon(app);

        // The phone sends a face; the watch face then starts on the watch and draws it.
        new WatchfaceSyncOperation(app, new SyncRequestOptions()).process(new NamedBytes("sample", zip()));
        // Only switched after process() returns, so the face is sent as the phone and everything
        // after this point acts as the watch.
        DataLayer.setLocalNode(DataLayer.WATCH);
        // Delivers the messages the sync posted to the main looper, so the face is in place before
        // the engine starts.
        shadowOf(getMainLooper()).idle();
        CanvasWatchFaceService.Engine engine = Robolectric.setupService(LegacyWatchFaceService.class).onCreateEngine();
        // The engine gets no surface holder; frames are drawn later by calling onDraw directly on
        // a bitmap canvas.
        engine.onCreate(null);
        // Polls every 50 ms for up to 20 s until the weather source has a state, idling the looper
        // each pass so the fetch's callbacks get delivered. On timeout the face is drawn anyway,
        // without weather.
        for (long end = System.currentTimeMillis() + 20000; WeatherMan.getInstance(app).getState() == null
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(getMainLooper()).idle();
        }

        Bitmap face = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        // The bounds match the bitmap and the 320 by 320 layout that FACE uses.
        engine.onDraw(new Canvas(face), new android.graphics.Rect(0, 0, 320, 320));
        save(face, "watch-face.png");

        // setup() takes the picker through create, start and resume; the idle then runs whatever
        // it posted while loading.
        BasicWatchFaceSwitcher picker = Robolectric.buildActivity(BasicWatchFaceSwitcher.class).setup().get();
        shadowOf(getMainLooper()).idle();
        save(render(picker.getWindow().getDecorView()), "watch-picker.png");
        // Destroyed last, after both screenshots, so the engine's sources keep running until the
        // picker has been drawn.
        engine.onDestroy();
    }

    /**
     * Builds the face package in memory with three entries: description, layers and a PNG preview
     * of the background circle. Closing the zip stream at the end of the try block writes the
     * archive's closing records, so toByteArray() is only called after that.
     */
    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("description.json"));
            zip.write("{'title':'Sample','id':'sample'}".getBytes());
            zip.putNextEntry(new ZipEntry("watchface.json"));
            zip.write(FACE.getBytes());
            // The preview image the phone packs with each face.
            Bitmap preview = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
            android.graphics.Paint paint = new android.graphics.Paint();
            paint.setColor(Color.rgb(0, 90, 140));
            new Canvas(preview).drawCircle(160, 160, 150, paint);
            zip.putNextEntry(new ZipEntry("preview.png"));
            // Writes the PNG straight into the open preview.png entry.
            preview.compress(Bitmap.CompressFormat.PNG, 100, zip);
        }
        return bytes.toByteArray();
    }

    /**
     * The decor view is never attached to a real window, so it is measured at exactly 320 by 320,
     * laid out at the origin and drawn by hand.
     */
    private static Bitmap render(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 320);
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void save(Bitmap bitmap, String name) throws Exception {
        // Relative to the working directory; an existing file with the same name is overwritten.
        File file = new File("target/screens", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
