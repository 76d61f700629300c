/*
 * Checks message and data-item routing between the two nodes of the data layer. A recording
 * service is registered for each node, and the local node is switched to watch and then to phone.
 * Each side sends one message and one data item. The test then checks that each item reached only
 * the other side's service, in send order.
 */
package com.ralvevan.facerrel.lib.sync.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.wearable.DataLayer;
import com.google.android.gms.wearable.DataMap;
import com.ralvevan.facerrel.lib.core.services.task.SendMessageTask2;
import com.ralvevan.facerrel.lib.pipeline.wearable.DataMapSyncTask;
import com.ralvevan.facerrel.lib.sync.local.task.SendDataTask;
import com.ralvevan.facerrel.lib.sync.local.task.SendMessageTask;
import com.ralvevan.facerrel.sync.local.RecordingPhoneSyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PeerMessagingTest {

    /**
     * Wraps value under the key "face", which the assertions read back from the received DataMap.
     */
    private static DataMap item(String value) {
        DataMap map = new DataMap();
        map.putString("face", value);
        return map;
    }

    @Test
    public void eachSideSendsToThePeerOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The RECEIVED lists are static and outlive a single test, so they are cleared before
        // anything is sent.
        RecordingPhoneSyncService.RECEIVED.clear();
        RecordingWatchService.RECEIVED.clear();
        DataLayer.register(DataLayer.PHONE, RecordingPhoneSyncService.class);
        DataLayer.register(DataLayer.WATCH, RecordingWatchService.class);

        DataLayer.setLocalNode(DataLayer.WATCH);
        // Each send is awaited for at most five seconds, so a lost delivery fails the test instead
        // of hanging it.
        assertTrue(SendMessageTask.sendStringMessage(context, "/facer/EVENT_WATCHFACE_SET").execute("{\"WatchfaceID\":\"w1\"}").get(5, TimeUnit.SECONDS));
        assertTrue(new SendDataTask(context, "/facer/WATCHFACE_SYNC").execute(item("from watch")).get(5, TimeUnit.SECONDS));

        DataLayer.setLocalNode(DataLayer.PHONE);
        assertTrue(SendMessageTask2.create(context, "/facer/WATCHSTYLE_CHANGE").execute("{\"style\":1}").get(5, TimeUnit.SECONDS));
        // Unlike the execute calls above, process returns its boolean result directly, with no
        // future to wait on.
        assertTrue(new DataMapSyncTask(context, "/facer/WATCHFACE_SYNC").process(item("from phone")));

        assertEquals(2, RecordingPhoneSyncService.RECEIVED.size());
        // The phone's list holds the payload exactly as sent, while the watch's recorder prefixes
        // "message ", which tells the two lists' entries apart.
        assertEquals("{\"WatchfaceID\":\"w1\"}", RecordingPhoneSyncService.RECEIVED.get(0));
        assertEquals("from watch", ((DataMap) RecordingPhoneSyncService.RECEIVED.get(1)).getString("face"));
        assertEquals(2, RecordingWatchService.RECEIVED.size());
        assertEquals("message {\"style\":1}", RecordingWatchService.RECEIVED.get(0));
        assertEquals("from phone", ((DataMap) RecordingWatchService.RECEIVED.get(1)).getString("face"));
    }
}
