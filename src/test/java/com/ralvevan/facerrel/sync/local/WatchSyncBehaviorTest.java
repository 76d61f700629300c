package com.ralvevan.facerrel.sync.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.wearable.DataLayer;
import com.ralvevan.facerrel.lib.core.services.util.SyncRequestOptions;
import com.ralvevan.facerrel.lib.pipeline.wearable.WatchfaceSyncOperation;
import com.ralvevan.facerrel.lib.storage.NamedBytes;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WatchSyncBehaviorTest {

    @After
    public void disconnectNodes() {
        DataLayer.register(DataLayer.PHONE, null);
        DataLayer.register(DataLayer.WATCH, null);
        DataLayer.setLocalNode(DataLayer.PHONE);
    }

    @Test
    public void pushedFaceIsUnpackedOnTheWatch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DataLayer.register(DataLayer.WATCH, WatchSyncService.class);
        DataLayer.setLocalNode(DataLayer.PHONE);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("description.json"));
            out.write("{\"title\":\"Pushed\"}".getBytes(StandardCharsets.UTF_8));
        }

        assertTrue(new WatchfaceSyncOperation(context, new SyncRequestOptions())
                .process(new NamedBytes("face1", zip.toByteArray())));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        for (int i = 0; i < 250 && prefs.getString("selected_watchface", null) == null; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("face1", prefs.getString("selected_watchface", null));
        File description = new File(Environment.getExternalStorageDirectory(), "Facer/face1/description.json");
        assertEquals("{\"title\":\"Pushed\"}", FileUtils.readFileToString(description, StandardCharsets.UTF_8));
    }
}
