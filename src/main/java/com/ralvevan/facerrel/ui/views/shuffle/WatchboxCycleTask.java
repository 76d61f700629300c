/*
 * Runs a background task through the shared TaskRunner base. When the task reports success, it
 * asks CyclerService to start cycling the watchfaces of the banner's cycle. The banner is read
 * only at completion, so the cycle ID sent is whatever the banner holds when the task finishes.
 */
package com.ralvevan.facerrel.ui.views.shuffle;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.ralvevan.facerrel.lib.task2.TaskFactory;
import com.ralvevan.facerrel.lib.task2.TaskRunner;
import com.ralvevan.facerrel.sync.local.cycler.CyclerService;

class WatchboxCycleTask extends TaskRunner<Void, Void, Boolean> {

    /**
     * The banner whose cycle ID is read in onComplete; nothing else here touches it.
     */
    final WatchboxShuffleBanner banner;

    /**
     * @param taskFactory A reference to the Task Factory that facilitated this task.
     * @param context     A reference to the UI provider (Activity or Fragment) for this task.
     */
    WatchboxCycleTask(final WatchboxShuffleBanner banner, final TaskFactory taskFactory,
            final DialogFragment context) {
        super(taskFactory, context);
        this.banner = banner;
    }

    @Override
    public void onComplete(final CallbackTask<Void, Void, Boolean> caller, final Boolean result) {
        super.onComplete(caller, result);
        final Context context = this.getContext();
        final String cycleID = banner.getCycleID();
        // No intent is sent when the result is false, getContext returns null, or the banner has
        // no cycle ID; then only the base completion handling runs.
        if (result && context != null && cycleID != null) {
            final Intent startCyclingIntent = new Intent(context, CyclerService.class);
            startCyclingIntent.setAction("CyclerService.ActionStartCyclingWatchboxWatchfaces");
            startCyclingIntent.putExtra("CycleIDExtra", cycleID);
            context.startService(startCyclingIntent);
            // The log tag is the banner's class name, not this task's.
            Log.w(WatchboxShuffleBanner.class.getSimpleName(),
                    "Sent Start Cycling intent for collection [" + cycleID + "].");
        }
    }
}
