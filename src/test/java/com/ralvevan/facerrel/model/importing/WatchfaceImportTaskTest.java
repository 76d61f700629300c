/*
 * Checks that importing a face file copies its bytes into watch-face storage and then broadcasts a
 * sync-complete intent telling lists tagged MyWatchfaces to reload.
 */
package com.ralvevan.facerrel.model.importing;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralvevan.facerrel.lib.storage.WatchfaceStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatchfaceImportTaskTest {

    @Test
    public void importedFileIsStoredAndListsAreToldToRefresh() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The saved file must match these bytes exactly.
        byte[] face = {'P', 'K', 3, 4, 1, 2, 3};
        File file = new File(context.getCacheDir(), "import.face");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(face);
        }
        // The storage directory is found through dataFile's parent rather than a hard-coded path;
        // it must hold no other file for the single-file check below to pass.
        File dataDir = WatchfaceStorage.getInstance(context).dataFile("x").getParentFile();

        assertTrue(new WatchfaceImportTask(context).execute(file).get());
        // Runs what the task posted to the main thread, such as the broadcast, before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        File[] saved = dataDir.listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(face, java.nio.file.Files.readAllBytes(saved[0].toPath()));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The refresh is expected to be the last broadcast sent.
        Intent refresh = sent.get(sent.size() - 1);
        assertEquals("com.littlelabs.facer.ParseSyncComplete", refresh.getAction());
        assertTrue(refresh.getStringArrayListExtra("UpdatedTagsExtra").contains("MyWatchfaces"));
    }
}
