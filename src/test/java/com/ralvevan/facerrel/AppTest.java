/*
 * Checks under Robolectric what App sets up when it is created, and how it migrates one stored
 * preference. The first test uses the App that Robolectric created. It checks that Parse returns
 * ParseWatchface for the Watchface class, then broadcasts a logged-out user event and gathers
 * every started service as its class name plus its ExtraCMD extra. The second test stores
 * watch_device as an int and expects getWatchDevice to read it and rewrite it as a string.
 */
package com.ralvevan.facerrel;

import android.content.Intent;
import android.content.SharedPreferences;

import com.parse.ParseObject;
import com.ralvevan.facerrel.model.sort.ParseWatchface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void onCreateConfiguresParseRegistersReceiversAndStartsAdService() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        // A ParseObject subclass comes back from create only if it was registered, so this shows
        // App's Parse setup ran.
        assertTrue(ParseObject.create("Watchface") instanceof ParseWatchface);

        // A user event reaches the SessionSyncReceiver App registered, which starts the syncs.
        app.sendBroadcast(new Intent("UserEventAction").putExtra("LoggedOutExtra", true));
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // started services are read.
        shadowOf(getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            // A service started without the extra shows as "null", which is how the AdService
            // entry is matched.
            started.add(intent.getComponent().getClassName() + " " + intent.getStringExtra("ExtraCMD"));
        }
        // The message lists every started service if the check fails.
        assertTrue(started.toString(), started.contains("com.ralvevan.facerrel.utils.advertisement.AdService null"));
        assertTrue(started.toString(), started.contains("com.ralvevan.facerrel.sync.RemoteSyncService CmdSyncParseMyWatchfaces"));
        assertTrue(started.toString(), started.contains("com.ralvevan.facerrel.sync.RemoteSyncService CmdSyncParseTransactions"));
    }

    @Test
    public void watchDeviceStoredAsAnIntIsRewrittenAsAString() {
        App app = (App) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getPrefs();
        // commit writes synchronously, so the int is in place before App reads the preference.
        prefs.edit().putInt("watch_device", 17).commit();

        assertEquals(17, app.getWatchDevice());
        assertEquals("17", prefs.getString("watch_device", null));
    }
}
