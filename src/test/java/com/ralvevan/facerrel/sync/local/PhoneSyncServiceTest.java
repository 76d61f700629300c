/*
 * Checks that messages sent from the watch reach the phone's sync service and end up in the
 * phone-side stores they feed. Both tests register a listener class for the phone node and make
 * the watch the local node, so sends leave from the watch. They also make AsyncTask work run
 * inline, so each send has been handled by the time execute returns. The first test sends one
 * message per state path and reads each result back from its singleton. The second checks that a
 * Wi-Fi level is not sent back, then registers the watch listener so the phone's reply to a
 * weather request has somewhere to land.
 */
package com.ralvevan.facerrel.sync.local;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import com.google.android.gms.wearable.DataLayer;
import com.parse.ParseInstallation;
import com.ralvevan.facerrel.lib.core.services.datasource.wifi.WifiDataSource2;
import com.ralvevan.facerrel.lib.data.device.cache.handler.ModelHandler;
import com.ralvevan.facerrel.lib.model.BatteryStateFactory;
import com.ralvevan.facerrel.lib.model.DeviceType;
import com.ralvevan.facerrel.lib.steps.StepCountProvider;
import com.ralvevan.facerrel.lib.sync.local.LocalSyncService;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.WeatherMan;
import com.ralvevan.facerrel.lib.sync.local.provenance.wifi.WifiDataSource;
import com.ralvevan.facerrel.lib.sync.local.task.SendMessageTask;
import com.ralvevan.facerrel.lib.weather.WeatherManager;
import com.ralvevan.facerrel.lib.weather.WeatherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class PhoneSyncServiceTest {

    /**
     * Builds a string send task for the path and runs it at once; with the inline executor each
     * test sets up, the message is delivered before this returns.
     */
    static void sendFromWatch(Application app, String path, String message) {
        SendMessageTask.sendStringMessage(app, path).execute(message);
    }

    @Test
    public void watchStatesAndEventsReachThePhoneHandlers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The list is static and outlives a single test, so it is emptied first to keep events
        // from earlier tests out of the contains check below.
        RecordingPhoneSyncService.RECEIVED.clear();
        DataLayer.register(DataLayer.PHONE, RecordingPhoneSyncService.class);
        DataLayer.setLocalNode(DataLayer.WATCH);
        // Without this, execute would queue the background work and the assertions below would run
        // before any message arrived.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A level of 60 on a scale of 100 becomes the 0.6 fraction checked below.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 60).putExtra(BatteryManager.EXTRA_SCALE, 100);

        sendFromWatch(app, LocalSyncService.BATTERY_STATE_PATH,
                BatteryStateFactory.toJSONObject(BatteryStateFactory.fromIntent(battery, DeviceType.WATCH)).toString());
        sendFromWatch(app, LocalSyncService.WEATHER_STATE_PATH, "{\"current_conditions\":{\"temp\":\"21\"}}");
        sendFromWatch(app, LocalSyncService.STEP_COUNT_STATE_PATH, "2500");
        sendFromWatch(app, LocalSyncService.WIFI_STATE_PATH, "3");
        sendFromWatch(app, LocalSyncService.ANALYTICS_STATE_PATH, "{\"AnalyticsEvent\":\"Watch Storage Failure\"}");
        sendFromWatch(app, LocalSyncService.ANALYTICS_WEARABLE_DEVICE_INFO_PATH, "{\"model\":\"Round Watch\"}");

        // The phone stores the watch's charge as level over scale, 60 / 100 = 0.6, compared within
        // 0.001 to allow for float rounding.
        assertEquals(0.6f, ModelHandler.getInstance(app, DeviceType.WATCH).getModel().getBatteryLevel(), 0.001f);
        assertEquals("21", WeatherManager.getInstance(app).getValue().getJSONObject("current_conditions").getString("temp"));
        assertEquals(Long.valueOf(2500), StepCountProvider.getInstance(app).getValue());
        assertEquals(3, WifiDataSource2.getInstance(app).getValue().getLevel());
        // Analytics events land in no store the test can read, so the recording handler's copy of
        // the raw payload is what shows that the event arrived.
        assertTrue(RecordingPhoneSyncService.RECEIVED.contains("{\"AnalyticsEvent\":\"Watch Storage Failure\"}"));
        // The wear model names this phone's installation.
        assertEquals("Round Watch", ParseInstallation.getCurrentInstallation().getString("wearableDeviceName"));
    }

    @Test
    public void watchWifiLevelReachesThePhoneUnechoedAndThePhoneAnswersAWeatherRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The plain service is enough here, since nothing has to be recorded.
        DataLayer.register(DataLayer.PHONE, PhoneSyncService.class);
        DataLayer.setLocalNode(DataLayer.WATCH);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The Wi-Fi state read below comes from this shadow connection; an RSSI of -50 is expected
        // to come out as level 4.
        shadowOf(wifi).setRssi(-50);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        // updateState reads the connection above and sends the level; the phone listener handles
        // it inline, so the phone's WifiDataSource2 already holds the same 4 on the next line.
        assertEquals(4, WifiDataSource.getInstance(app).updateState().getLevel());
        assertEquals(4, WifiDataSource2.getInstance(app).getValue().getLevel());
        // Nothing was sent back: a send to the watch, which has no listener yet, would be logged.
        assertTrue(ShadowLog.getLogsForTag("DataLayer").isEmpty());

        // Only now does the watch have a listener, so the phone's answer to the request below can
        // be delivered.
        DataLayer.register(DataLayer.WATCH, WatchSyncService.class);
        WeatherServer.ensureRunning();
        WeatherServer.placeDeviceNearLyon(app);
        sendFromWatch(app, LocalSyncService.WEATHER_STATE_REQUEST_PATH, "");
        // Runs whatever the request left on the main looper, so the reply has reached the watch
        // before its weather state is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("Lyon", WeatherMan.getInstance(app).getState().getString("location"));
    }
}
