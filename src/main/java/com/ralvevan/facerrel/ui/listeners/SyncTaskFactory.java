/*
 * Supplies sync tasks to a runner. Each createTask call builds a new cache sync task from the
 * context, the refresh flag and options fixed at construction, which ask for a vibration and a
 * sync dialog on completion.
 */
package com.ralvevan.facerrel.ui.listeners;

import android.content.Context;

import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.ralvevan.facerrel.lib.task2.TaskFactory;
import com.ralvevan.facerrel.lib.core.services.util.SyncRequestOptions;
import com.ralvevan.facerrel.sync.local.export.WatchfaceCache;

public class SyncTaskFactory implements TaskFactory<String, Void, Boolean> {

    final WatchfaceSyncListener owner;
    private final Context context;
    private final String watchfaceId;
    private final boolean forceRefresh;
    private final SyncRequestOptions options;

    public SyncTaskFactory(WatchfaceSyncListener owner, Context context, String watchfaceId, boolean forceRefresh) {
        //Save references:
        this.owner = owner;
        this.context = context;
        this.watchfaceId = watchfaceId;
        this.forceRefresh = forceRefresh;

        //Build sync options:
        this.options = new SyncRequestOptions();
        this.options.setVibrateOnCompletion(true);
        this.options.setShowSyncDialog(true);
    }

    /**
     * The 2L with CLICK_INTERVAL_UNIT gives two seconds, the same span WatchfaceSyncListener waits
     * between accepted clicks.
     */
    @Override
    public CallbackTask<String, Void, Boolean> createTask() {
        //Create a new sync task:
        return WatchfaceCache.create(context, forceRefresh, options, 2L, WatchfaceSyncListener.CLICK_INTERVAL_UNIT);
    }
}
