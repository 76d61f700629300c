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
 * Task that starts cycling a collection's faces once the shuffle sync has finished.
 */
class CollectionShuffleTask extends TaskRunner<String, Void, Boolean> {

    /**
     * The banner's storeCollection is read directly when the sync completes.
     */
    final CollectionShuffleBanner banner;

    /**
     * Initializes with the given Banner, Factory, and DialogFragment.
     */
    CollectionShuffleTask(CollectionShuffleBanner banner, TaskFactory factory, DialogFragment dialog) {
        super(factory, dialog);
        this.banner = banner;
    }

    /**
     * Fires a "Start Cycling" intent using the collection ID.
     *
     * @param success <code>true</code> if the shuffle sync succeeded.
     */
    @Override
    public void onComplete(CallbackTask<String, Void, Boolean> task, Boolean success) {
        // The base class handles its completion work before cycling starts.
        super.onComplete(task, success);
        Context context = this.getContext();
        // Unlike the other tasks there is no null check on storeCollection before it is
        // dereferenced below.
        if (success && context != null) {

            //Notify the cycler receivers to start their tasks
            Intent intent = new Intent(context, CyclerService.class);
            intent.setAction("CyclerService.ActionStartCyclingCollectionWatchfaces");
            // The collection ID is read at completion, not at the time the task was started.
            intent.putExtra("CycleIDExtra", this.banner.storeCollection.getId());
            // Starts CyclerService with the collection as the cycle to run.
            context.startService(intent);

            //Log this intent
            Log.w(CollectionShuffleBanner.class.getSimpleName(),
                    "Sent Start Cycling intent for collection [" + this.banner.storeCollection.getId() + "].");

        }
    }

}
