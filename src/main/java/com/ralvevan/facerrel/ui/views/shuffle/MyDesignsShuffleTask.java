package com.ralvevan.facerrel.ui.views.shuffle;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.ralvevan.facerrel.lib.task2.TaskFactory;
import com.ralvevan.facerrel.lib.task2.TaskRunner;
import com.ralvevan.facerrel.sync.local.cycler.CyclerService;

/**
 * Task that starts cycling the user's designs once the shuffle sync has finished.
 */
class MyDesignsShuffleTask extends TaskRunner<String, Void, Boolean> {

    /**
     * Used at completion to build the designs cycle ID for the signed-in user.
     */
    final MyDesignsShuffleBanner banner;

    /**
     * Initializes with the given Banner, Factory, and DialogFragment.
     */
    MyDesignsShuffleTask(MyDesignsShuffleBanner banner, TaskFactory factory, DialogFragment dialog) {
        super(factory, dialog);
        this.banner = banner;
    }

    /**
     * Fires a "Start Cycling" intent using the designs cycle ID.
     *
     * @param success <code>true</code> if the shuffle sync succeeded.
     */
    @Override
    public void onComplete(CallbackTask<String, Void, Boolean> task, Boolean success) {
        // The base class handles its completion work before the cycle starts.
        super.onComplete(task, success);
        Context context = this.getContext();
        // Null if the user signed out during the sync, which suppresses the start intent.
        String startCycleId = this.banner.getCycleID();
        // Needs a successful sync, a context and a signed-in user.
        if (success && context != null && startCycleId != null) {

            //Notify the cycler receivers to start their tasks
            Intent intent = new Intent(context, CyclerService.class);
            // This action string has a leading space and must match exactly what CyclerService
            // expects.
            intent.setAction(" CyclerService.ActionStartCyclingDesignsWatchfaces");
            intent.putExtra("CycleIDExtra", startCycleId);
            // CyclerService receives the designs cycle ID in CycleIDExtra.
            context.startService(intent);

            //Log this intent
            Log.w(MyDesignsShuffleBanner.class.getSimpleName(),
                    "Sent Start Cycling intent for designs [" + startCycleId + "].");

        }
    }

}
