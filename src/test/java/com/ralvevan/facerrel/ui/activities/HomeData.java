/*
 * Holds helpers shared by the home-screen tests and needs no state of its own. listSection adds a
 * store section and returns its id. runStartedSyncs takes every service start queued on the app's
 * shadow and runs only the RemoteSyncService ones, dropping the rest. syncStore runs one forced
 * store sync and blocks until there is one more ParseSyncComplete broadcast tagged
 * AllStoreSections than there was before it started.
 */
package com.ralvevan.facerrel.ui.activities;

import android.app.Application;
import android.content.Intent;

import com.ralvevan.facerrel.ParseServerRest;
import com.ralvevan.facerrel.sync.RemoteSyncService;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Store data the home-screen tests create, and the host's part: running the sync service the
 * screens start, as the system would.
 */
final class HomeData {

    /**
     * Has no instances; only the static helpers are used.
     */
    private HomeData() {
    }

    /** A live "list" section of the store showing a collection. */
    static String listSection(String collectionId, int order) throws Exception {
        // Marks the collection as android before the section points at it; the method returns the
        // new section's id.
        ParseServerRest.update("classes/Collection/" + collectionId, new JSONObject().put("platform_type", "android"));
        return ParseServerRest.create("StoreSection", new JSONObject()
                .put("status", "live")
                .put("platform_type", "android")
                .put("visual", "list")
                .put("order", order)
                .put("targetCollection", ParseServerRest.pointer("Collection", collectionId)));
    }

    /** Runs the RemoteSyncService commands the app has started so far. */
    static void runStartedSyncs(Application app) {
        Intent intent;
        // getNextStartedService removes each intent as it reads it. The loop therefore ends on an
        // empty queue, and a later call sees only services started after this one.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (RemoteSyncService.class.getName().equals(intent.getComponent().getClassName())) {
                // startCommand is given flags 0 and start id 1, which is enough to run the command
                // inside the test.
                Robolectric.buildService(RemoteSyncService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /** Syncs the store into the local datastore (forced, so a later sync runs too) and waits for its completion broadcast. */
    static void syncStore(final Application app) throws Exception {
        // Counting before the start keeps broadcasts from earlier syncs in the same test from
        // ending the wait. For example, if one is already there, the wait goes on until the count
        // reaches two.
        final int before = completedStoreSyncs(app);
        Robolectric.buildService(RemoteSyncService.class,
                new Intent(app, RemoteSyncService.class).putExtra("ExtraCMD", "CmdSyncParseStore").putExtra("ShouldForceUpdate", true))
                .create().startCommand(0, 1);
        Waits.until("store synced", () -> completedStoreSyncs(app) > before);
    }

    private static int completedStoreSyncs(Application app) {
        int count = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // The tags extra can be missing; it is checked for null before contains is called.
            List<String> tags = sent.getStringArrayListExtra("UpdatedTagsExtra");
            if ("com.littlelabs.facer.ParseSyncComplete".equals(sent.getAction()) && tags != null
                    && tags.contains("AllStoreSections")) {
                count++;
            }
        }
        return count;
    }
}
