/*
 * Checks that battery states from both devices are kept and that the phone answers a battery
 * request. A sticky phone battery broadcast feeds the phone's handler. Then, acting as the watch,
 * the test sends the watch battery over the data layer and resolves tokens that read both states.
 * Last, it asks for the phone's battery again and reads it through the phone-side interpreter.
 * AsyncTasks run inline and the main looper is idled so each message lands before the asserts.
 */
package com.ralvevan.facerrel.lib.data.device.cache.handler;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.google.android.gms.wearable.DataLayer;
import com.ralvevan.facerrel.lib.model.BatteryState;
import com.ralvevan.facerrel.lib.model.BatteryStateFactory;
import com.ralvevan.facerrel.lib.model.DeviceType;
import com.ralvevan.facerrel.lib.sync.local.LocalSyncService;
import com.ralvevan.facerrel.lib.sync.local.task.SendMessageTask;
import com.ralvevan.facerrel.lib.tokens.TemplateResolver;
import com.ralvevan.facerrel.lib.utils.parser2.text.PhoneInterpreter;
import com.ralvevan.facerrel.sync.local.PhoneSyncService;
import com.ralvevan.facerrel.sync.local.WatchSyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ModelHandlerTest {

    @Test
    public void keepsBothBatteriesAndSendsThePhonesOnRequest() {
        Application app = RuntimeEnvironment.getApplication();
        DataLayer.register(DataLayer.PHONE, PhoneSyncService.class);
        DataLayer.register(DataLayer.WATCH, WatchSyncService.class);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The app opened the phone's handler; it follows the phone's battery.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 160).putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(getMainLooper()).idle();

        // The watch sends its battery, then asks for the phone's.
        DataLayer.setLocalNode(DataLayer.WATCH);
        // Sent as JSON over the battery state path. Level 0.45 becomes "45%", temperature 285
        // becomes "28ºC" and not charging becomes "Not charging", as the next asserts show.
        SendMessageTask.sendStringMessage(app, LocalSyncService.BATTERY_STATE_PATH).execute(BatteryStateFactory.toJSONObject(
                new BatteryState(DeviceType.WATCH, 0.45f, 285, false)).toString());
        TemplateResolver resolver = new TemplateResolver();
        assertEquals("80%", resolver.resolve(app, "#PBP#"));
        assertEquals("45% 28ºC Not charging", resolver.resolve(app, "#BLP# #BTC# #BS#"));

        // The request has an empty payload; idling the looper lets the reply come back before the
        // phone battery is read again.
        SendMessageTask.sendStringMessage(app, LocalSyncService.BATTERY_STATE_REQUEST_PATH).execute("");
        shadowOf(getMainLooper()).idle();
        assertEquals("80%", new PhoneInterpreter(app).parse("#PBP#"));
    }
}
