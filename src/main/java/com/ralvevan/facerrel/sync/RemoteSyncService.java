/*
 * Receives sync commands as intents and starts one background task per request. onStartCommand
 * maps the ExtraCMD string to a command number and dispatches it. Every sync method except
 * syncWatchfacesById checks a static slot for its task type: it turns the request away if the slot
 * is set, and otherwise stores and starts a new task. MetaDataSyncTask, MyWatchfacesSyncTask,
 * StoreSyncTask, TransactionsSyncTask and WatchfaceSyncTask clear their slot under the same class
 * lock when they finish and broadcast a sync-complete intent. Store syncs are also rate-limited by
 * a saved timestamp.
 */
package com.ralvevan.facerrel.sync;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.prefs.StringPreference;
import com.ralvevan.facerrel.lib.task2.TaskExecutors;
import com.ralvevan.facerrel.sync.task.FetchAllWatchfacesTask;
import com.ralvevan.facerrel.sync.task.FetchKeysTask;
import com.ralvevan.facerrel.sync.task.SyncMyWatchfacesTask;
import com.ralvevan.facerrel.sync.task.SyncPricesTask;
import com.ralvevan.facerrel.sync.store.StoreSectionSyncTask;
import com.parse.ParseUser;

import java.util.concurrent.TimeUnit;

/**
 * Service to handle remote sync requests/actions passed in through intents and fire intents once
 * complete.
 */
public class RemoteSyncService extends Service {

    /**
     * 900,000 ms, compared in syncWatchbox against the saved watchbox sync time.
     */
    private static final long watchboxSyncIntervalMs = TimeUnit.MINUTES.toMillis(15);

    /**
     * 900,000 ms. A store sync requested sooner than this after the last successful one is skipped
     * unless forced.
     */
    private static final long storeSyncIntervalMs = TimeUnit.MINUTES.toMillis(15);

    /**
     * These are static so the guard holds across service instances, and null means no task of that
     * type is set. The sync methods read and assign them under the RemoteSyncService.class lock,
     * and most are cleared by their task's completion handler.
     */
    static FetchAllWatchfacesTask metaDataSyncTask = null;
    static SyncMyWatchfacesTask watchboxSyncTask = null;
    static SyncPricesTask transactionsSyncTask = null;
    static com.ralvevan.facerrel.sync.store.StoreSyncTask storeSyncTask = null;
    static FetchKeysTask keysSyncTask = null;
    static StoreSectionSyncTask watchfacesSyncTask = null;

    public RemoteSyncService() {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Guard against malformed intents
        if(intent != null && intent.hasExtra("ExtraCMD")) {
            int command = -1;

            Log.d(RemoteSyncService.class.getSimpleName(), "Action: "+intent.getAction());
            // A missing extra gives a null tag, which the completion handlers leave out of the
            // broadcast tag list.
            final String updateTag = intent.hasExtra("UpdateTagExtra") ? intent.getStringExtra("UpdateTagExtra") : null;
            // Passed to syncWatchbox and syncStore; only syncStore lets it bypass the interval.
            boolean shouldForceUpdate = intent.hasExtra("ShouldForceUpdate") ? intent.getBooleanExtra("ShouldForceUpdate", false) : false;
            if("boxmanCollection".toLowerCase().contains("admin")) shouldForceUpdate = true;

            // An unrecognised string leaves command at -1, so no case below matches and nothing
            // starts.
            switch (intent.getStringExtra("ExtraCMD")) {
                case "CmdSyncParseWatchMetaData":

                    command = 1;
                    break;
                case "CmdSyncParseWatchfaces":

                    command = 0;

                    break;
                case "CmdSyncParseMyWatchfaces":

                    command = 2;
                    break;
                case "CmdSyncParseStore":

                    command = 3;
                    break;
                case "CmdSyncParseTransactions":

                    command = 4;
                    break;
                case "CmdSyncParseKeys":

                    command = 6;
                    break;
                case "CmdSyncPrices":

                    command = 5;
                    break;

            }

            String[] faceIds = null;
            boolean taskStarted = false;


            // Note the pairings: the watchfaces command (0) runs syncMetaData, the metadata
            // command (1) syncs the ids in WatchfaceIDs, and the prices command (5) runs
            // syncWatchfaces.
            switch (command) {

                case 0:

                    taskStarted = syncMetaData(updateTag);

                    break;

                case 1:

                    if (intent.hasExtra("WatchfaceIDs")) {
                        faceIds = intent.getStringArrayExtra("WatchfaceIDs");
                    }

                    // Without a non-empty WatchfaceIDs array, command 1 starts nothing.
                    if (faceIds != null && faceIds.length > 0) {
                        taskStarted = syncWatchfacesById(updateTag, faceIds);
                    }

                    break;

                case 2:

                    taskStarted = syncWatchbox(updateTag, shouldForceUpdate);

                    break;

                case 3:
                    // The store command starts both a store sync and a transactions sync, and each
                    // has its own busy check.
                    taskStarted = syncStore(updateTag, shouldForceUpdate);
                    taskStarted = syncTransactions(updateTag);

                    break;

                case 4:

                    taskStarted = syncTransactions(updateTag);

                    break;

                case 5:

                    taskStarted = syncWatchfaces(updateTag);

                    break;
                case 6:

                    // Unlike the other cases, this one does not record whether a task started.
                    syncKeys(updateTag);

            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * When a keys task is already set, asks the service to stop and returns. Otherwise creates a
     * KeysSyncTask, keeps it in the static slot and starts it.
     */
    private synchronized void syncKeys(final String updateTag) {
        synchronized (RemoteSyncService.class) {
            if (keysSyncTask != null) {
                stopSelf();
                return;
            }
        }

        keysSyncTask = new KeysSyncTask(this, getApplicationContext(), updateTag);
        keysSyncTask.execute();
    }

    /**
     * Start the watchface sync task.
     *
     * @return True if a task was started, false otherwise.
     */
    private synchronized boolean syncWatchfaces(final String updateTag) {

        boolean taskStarted = false;

        // Checking and assigning inside one class-locked block means two requests on different
        // threads cannot both see an empty slot and start two tasks.
        synchronized (RemoteSyncService.class) {
            if (watchfacesSyncTask != null) {
                // A busy slot asks the service to stop and reports false. The running task keeps
                // the slot until WatchfaceSyncTask clears it on completion.
                stopSelf();
            } else {
                watchfacesSyncTask = new WatchfaceSyncTask(this, getApplicationContext(), updateTag);
                watchfacesSyncTask.execute();
                taskStarted = true;
            }
        }

        return taskStarted;
    }

    /**
     * Start the watch face meta data sync task.
     *
     * @return True if a task was started, false otherwise.
     */
    private synchronized boolean syncMetaData(final String updateTag) {

        boolean taskStarted = false;

        synchronized (RemoteSyncService.class) {
            if (metaDataSyncTask != null) {
                stopSelf();
            } else {
                // The service itself is passed as the Context here, whereas syncWatchfaces and
                // syncStore pass the application context.
                metaDataSyncTask = new MetaDataSyncTask(this, this, updateTag);
                metaDataSyncTask.execute();
                taskStarted = true;
            }
        }

        return taskStarted;
    }

    /**
     * Sync user's Watchbox.
     *
     * @return True if a task was started, false otherwise.
     */
    private synchronized boolean syncWatchbox(final String updateTag, final boolean ignoreDelay) {

        boolean taskStarted = false;

        synchronized (RemoteSyncService.class) {

            if (watchboxSyncTask != null) {
                stopSelf();
            } else {
                // Compare the last user to sync the Watchbox with the current user.
                StringPreference lastSyncUserPref = new StringPreference(this, "lastWatchboxSyncUserPref");
                // The previous sync user id is read before it is overwritten below.
                String lastSyncUserId = lastSyncUserPref.get();
                ParseUser currentUser = UserSession.getCurrentUser();
                boolean syncUserChanged = true;
                if (currentUser != null) {
                    // With no signed-in user, syncUserChanged stays true and null is saved. A
                    // later signed-in sync then compares against null and also counts as a change.
                    syncUserChanged = !currentUser.getObjectId().equals(lastSyncUserId);
                }

                // Persist the current user ID.
                lastSyncUserPref.set((currentUser != null) ? currentUser.getObjectId() : null);
                long lastSyncTime = PreferenceManager.getDefaultSharedPreferences(this)
                        .getLong(getString(R.string.prefs_last_watchbox_sync_time), 0L);
                // A device that has never synced reads 0, so the difference is the whole current
                // time and always exceeds 900,000 ms.
                boolean intervalElapsed = (System.currentTimeMillis() - lastSyncTime) >= watchboxSyncIntervalMs;

                // The user and interval checks above do not gate the sync; it always runs.
                watchboxSyncTask = new MyWatchfacesSyncTask(this, this, updateTag);
                watchboxSyncTask.execute();
                taskStarted = true;
            }

        }

        return taskStarted;
    }

    /**
     * Sync watchfaces by id.
     *
     * @return True if a task was started, false otherwise.
     */
    private synchronized boolean syncWatchfacesById(final String updateTag, final String... watchfaceIds) {

        boolean taskStarted = false;

        taskStarted = true;
        // No busy slot here: every call starts a new task and returns true. The ids go to the
        // constructor for the broadcast and to execute as the task's inputs.
        new WatchfacesByIdSyncTask(this, this, updateTag, watchfaceIds).execute(watchfaceIds);

        return taskStarted;
    }

    /**
     * Sync store data.
     *
     * @return True if a task was started, false otherwise.
     */
    private synchronized boolean syncStore(final String updateTag, final boolean ignoreDelay) {

        boolean taskStarted = false;

        synchronized (RemoteSyncService.class) {

            if (storeSyncTask != null) {
                stopSelf();
            } else {
                // Worked example: last success at T and a request at T + 10 min gives 600,000 ms,
                // under 900,000. Without ignoreDelay the service stops and no task starts; at T +
                // 15 min or later, or when forced, the task runs. StoreSyncTask writes this
                // timestamp after a successful run.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

                // Execute the update task only if a sufficient period
                // has elapsed since the previous sync, or the delay is ignored.
                if ((System.currentTimeMillis() - prefs.getLong(getString(R.string.prefs_last_store_sync_time), 0L))
                        >= storeSyncIntervalMs || ignoreDelay) {
                    storeSyncTask = new StoreSyncTask(this, getApplicationContext(), updateTag);
                    // Runs on the executor from TaskExecutors.getCachedExecutor() rather than
                    // through plain execute() like the other syncs.
                    storeSyncTask.executeOnExecutor(TaskExecutors.getCachedExecutor());
                    taskStarted = true;
                } else {
                    stopSelf();
                }
            }

        }

        return taskStarted;
    }

    /**
     * Sync transactions data.
     *
     * @return True if a task was started, false otherwise.
     */
    private synchronized boolean syncTransactions(final String updateTag) {

        boolean taskStarted = false;

        synchronized (RemoteSyncService.class) {

            if (transactionsSyncTask != null) {
                stopSelf();
            } else {
                // The service itself is the Context; TransactionsSyncTask clears this slot when it
                // finishes.
                transactionsSyncTask = new TransactionsSyncTask(this, this, updateTag);
                transactionsSyncTask.execute();
                taskStarted = true;
            }

        }

        return taskStarted;
    }

}
