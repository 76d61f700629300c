/*
 * Runs the face on the watch. Each engine builds one LegacyWatchFaceRenderer, loads the face whose
 * id is stored under selected_watchface, and hands every engine frame to that renderer. Local
 * broadcasts of either reload action rebuild the face and request a redraw. onCreate must run
 * first because it creates the renderer that every other callback uses. onDestroy unregisters the
 * receiver before it shuts the renderer down. The engine also starts the watch's battery, device,
 * step and weather sources, and asks the phone for its battery state.
 */
package com.ralvevan.facerrel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.ralvevan.facerrel.lib.AppConfig;
import com.ralvevan.facerrel.lib.f.DisplayMode;
import com.ralvevan.facerrel.lib.model.DeviceType;
import com.ralvevan.facerrel.lib.model.WifiState;
import com.ralvevan.facerrel.lib.renderer.LegacyWatchFaceRenderer;
import com.ralvevan.facerrel.lib.sync.local.LocalSyncService;
import com.ralvevan.facerrel.lib.sync.local.provenance.analytics.WearableDeviceInfoDataSource;
import com.ralvevan.facerrel.lib.sync.local.provenance.battery.BatteryDataSource;
import com.ralvevan.facerrel.lib.sync.local.provenance.fitness.StepCountDataSource;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.WeatherMan;
import com.ralvevan.facerrel.lib.sync.local.provenance.wifi.WifiDataSource;
import com.ralvevan.facerrel.lib.sync.local.task.SendMessageTask;
import com.ralvevan.facerrel.lib.sync.local.util.CrashInfoHelper;
import com.ralvevan.facerrel.lib.sync.local.util.UncaughtExceptionForwarder;
import com.ralvevan.facerrel.lib.utils.files.LegacyWatchFaceData;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The watch face: draws the face selected on the watch (pref "selected_watchface") with the old
 * render chain, and reloads it when a face is synced or picked, or the time or time zone changes.
 */
public class LegacyWatchFaceService extends MyWatchFaceService {

    /**
     * Both actions arrive through LocalBroadcastManager, so only senders in this process reach the
     * engine's receiver.
     */
    public static final String ACTION_RELOAD_WATCHFACE = "com.ralvevan.facerrel.RELOAD_WATCHFACE";
    public static final String ACTION_RELOAD_TIME = "com.ralvevan.facerrel.RELOAD_TIME";

    // Device codes of the devices array: a plain square watch and the first round one.
    private static final int DEVICE_SQUARE = 0;
    /**
     * Passed to the renderer's setIsRound in onApplyWindowInsets.
     */
    private static final int DEVICE_ROUND = 3;

    @Override
    public Engine onCreateEngine() {
        // Each call builds a new engine with its own renderer and its own size state.
        return new FaceEngine();
    }

    private class FaceEngine extends MyWatchFaceService.Engine {

        /**
         * Created in onCreate, and every later callback assumes it exists.
         */
        private LegacyWatchFaceRenderer renderer;
        /**
         * These hold the last drawn bounds. Both start at 0, so the first onDraw with non-empty
         * bounds lays the renderer out.
         */
        private int width;
        private int height;

        /**
         * Both actions rebuild the face: its parser reads the clock and time zone when it is built.
         */
        private final BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadWatchFace();
                invalidate();
            }
        };

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // The service itself serves as the Context for the renderer, the preferences and the
            // data sources.
            Context context = LegacyWatchFaceService.this;
            // Installed before anything else in this engine is set up.
            UncaughtExceptionForwarder.install(context);

            renderer = new LegacyWatchFaceRenderer(context);
            // Needs the renderer built just above. When no face is selected, the renderer is left
            // without data.
            loadWatchFace();

            IntentFilter filter = new IntentFilter(ACTION_RELOAD_WATCHFACE);
            filter.addAction(ACTION_RELOAD_TIME);
            // Registered after the first load. Both actions share one receiver, which onDestroy
            // unregisters.
            LocalBroadcastManager.getInstance(context).registerReceiver(reloadReceiver, filter);

            // The watch's own sources report to the phone as they update.
            BatteryDataSource.getLocalInstance(context, DeviceType.WATCH).updateAsync();
            WearableDeviceInfoDataSource.getInstance(context).updateAsync();
            StepCountDataSource.getInstance(context).updateAsync();
            WeatherMan.getInstance(context).updateAsync();
            // The phone answers with its own battery state.
            SendMessageTask.sendStringMessage(context, LocalSyncService.BATTERY_STATE_REQUEST_PATH).execute("");
        }

        @Override
        public void onDestroy() {
            // Unregistered first, so a late broadcast cannot reload into a renderer that is
            // shutting down.
            LocalBroadcastManager.getInstance(LegacyWatchFaceService.this).unregisterReceiver(reloadReceiver);
            renderer.shutdown();
            super.onDestroy();
        }

        private void loadWatchFace() {
            Context context = LegacyWatchFaceService.this;
            // The id of the face picked on the watch. It is null when none has been picked, and
            // then nothing changes.
            String id = PreferenceManager.getDefaultSharedPreferences(context).getString("selected_watchface", null);
            if (id == null) {
                return;
            }
            LegacyWatchFaceData data = new LegacyWatchFaceData(id);
            // Recorded for crash info: the face in use and the entry names of the folder under
            // external storage. list() gives null when that folder is missing.
            CrashInfoHelper.setLastViewedWatchfaceID(id);
            CrashInfoHelper.setCurrentWatchfacesOnDevice(
                    new File(Environment.getExternalStorageDirectory(), "Facer").list());

            // AppConfig gets the face's watch value before the renderer receives the data below.
            AppConfig.setLevel(data.getWatch());
            // Only a known Wi-Fi state adds wifi_level to the config. A JSONException from put is
            // ignored, and the config stays as it was.
            WifiState wifi = WifiDataSource.getInstance(context).getState();
            if (wifi != null) {
                try {
                    AppConfig.setConfig(new JSONObject().put("wifi_level", wifi.getLevel()));
                } catch (JSONException ignored) {
                }
            }

            // A face that asks for a high frame rate switches both the renderer and the engine to
            // it.
            boolean smooth = data.usesHighFramerate();
            renderer.setShouldUseSmoothRendering(smooth);
            updateFrameRate(smooth);
            renderer.setData(data);
            // Re-fits the new face to the current size, because onDraw only lays out again when
            // the bounds change.
            renderer.onSizeChanged();
            // A newly loaded face starts in the current mode, ambient or standard.
            setRendererMode(isInAmbientMode());
        }

        /**
         * The engine's own tick draws the frames, so the renderer's view ticker is kept stopped.
         */
        private void setRendererMode(boolean ambient) {
            renderer.setMode(ambient ? DisplayMode.AMBIENT : DisplayMode.STANDARD);
            renderer.stopTicker();
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);
            // Chooses the round or square device code each time insets are applied.
            renderer.setIsRound(isRound() ? DEVICE_ROUND : DEVICE_SQUARE);
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            setRendererMode(inAmbientMode);
            // Restarts the interactive tick when leaving ambient mode.
            postInvalidate();
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            // The sources' own latches limit how often they read and send.
            StepCountDataSource.getInstance(LegacyWatchFaceService.this).updateAsync();
            WeatherMan.getInstance(LegacyWatchFaceService.this).updateAsync();
            // Redraws on every time tick, which keeps the ambient face current.
            invalidate();
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            // Layout runs only when the bounds change, not on every frame. For example, going from
            // 0x0 to 320x320 on the first frame lays the renderer out.
            if (bounds.width() != width || bounds.height() != height) {
                width = bounds.width();
                height = bounds.height();
                renderer.layout(0, 0, width, height);
                renderer.onSizeChanged();
            }
            renderer.draw(canvas);
        }
    }
}
