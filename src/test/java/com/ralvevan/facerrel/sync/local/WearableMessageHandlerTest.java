/*
 * Checks that a crash on the watch is passed both to the default handler that was in place before
 * and, through CrashService, to the phone's crash log. The test installs a capturing default
 * handler, lets the watch face engine wrap it, and raises an exception through the wrapper. It
 * then restores the original handler, runs the service the wrapper started, and polls the log for
 * the throwable.
 */
package com.ralvevan.facerrel.sync.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.google.android.gms.wearable.DataLayer;
import com.ralvevan.facerrel.LegacyWatchFaceService;
import com.ralvevan.facerrel.lib.sync.local.util.CrashService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WearableMessageHandlerTest {

    @Test
    public void watchCrashIsLoggedOnThePhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataLayer.register(DataLayer.PHONE, PhoneSyncService.class);
        DataLayer.setLocalNode(DataLayer.WATCH);
        // A one-element array, so the lambda below can store what it was given.
        final Throwable[] passedOn = new Throwable[1];
        IllegalStateException crash = new IllegalStateException("boom");

        // The watch face installs the crash forwarder in front of the default handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> passedOn[0] = throwable);
        CanvasWatchFaceService.Engine engine = Robolectric.setupService(LegacyWatchFaceService.class).onCreateEngine();
        try {
            engine.onCreate(null);
            // Clears services started during engine set-up, so the next started service is the one
            // the crash starts.
            shadowOf(app).clearStartedServices();
            // Calls the handler directly instead of throwing, so the test thread is not killed.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        } finally {
            engine.onDestroy();
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        Intent started = shadowOf(app).getNextStartedService();
        // Runs the captured intent the way the system would after startService, with flags 0 and
        // start id 1.
        Robolectric.buildService(CrashService.class, started).create().startCommand(0, 1);

        // assertSame shows that the wrapper passed the very same object on to the handler it
        // replaced.
        assertSame(crash, passedOn[0]);
        Throwable reported = null;
        // Up to 250 rounds of 20 ms each, about five seconds, because the log entry may come after
        // startCommand returns; once a throwable is found the sleep drops to 0 and the loop ends.
        for (int i = 0; i < 250 && reported == null; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CrashReporting")) {
                reported = item.throwable != null ? item.throwable : reported;
            }
            Thread.sleep(reported == null ? 20 : 0);
        }
        assertEquals(IllegalStateException.class, reported.getClass());
        assertEquals("boom", reported.getMessage());
    }
}
