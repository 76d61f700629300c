package com.ralvevan.facerrel.lib.sync.local.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.wearable.DataLayer;
import com.google.android.gms.wearable.DataMap;
import com.ralvevan.facerrel.lib.comm.wearable.RecordingPhoneService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UncaughtExceptionForwarderTest {

    @After
    public void disconnectNodes() {
        DataLayer.register(DataLayer.PHONE, null);
        DataLayer.register(DataLayer.WATCH, null);
        DataLayer.setLocalNode(DataLayer.PHONE);
    }

    @Test
    public void uncaughtExceptionReachesThePhoneThroughCrashService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecordingPhoneService.RECEIVED.clear();
        DataLayer.register(DataLayer.PHONE, RecordingPhoneService.class);
        DataLayer.setLocalNode(DataLayer.WATCH);
        CrashInfoHelper.setLastSyncedWatchfaceID("face-7");
        final Throwable[] passedOn = new Throwable[1];
        IllegalStateException crash = new IllegalStateException("boom");

        new UncaughtExceptionForwarder(app, new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                passedOn[0] = throwable;
            }
        }).uncaughtException(Thread.currentThread(), crash);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(CrashService.class, started).create().get().onHandleIntent(started);

        assertSame(crash, passedOn[0]);
        DataMap report = (DataMap) RecordingPhoneService.RECEIVED.get(0);
        assertEquals("boom", UncaughtExceptionDataMapBuilder.extractThrowable(report).getMessage());
        assertEquals("face-7", report.getString(UncaughtExceptionDataMapBuilder.LAST_SYNCED_FACE));
    }
}
