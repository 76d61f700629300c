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
 * Task that starts cycling an author's faces once the shuffle sync has finished.
 */
class AuthorShuffleTask extends TaskRunner<String, Void, Boolean> {

    /**
     * Read after completion so that the cycle ID reflects the banner's current author.
     */
    final AuthorShuffleBanner banner;

    /**
     * Initializes with the given Banner, Factory, and DialogFragment.
     */
    AuthorShuffleTask(AuthorShuffleBanner banner, TaskFactory factory, DialogFragment dialog) {
        super(factory, dialog);
        this.banner = banner;
    }

    /**
     * Fires a "Start Cycling" intent using the author's cycle ID.
     *
     * @param success <code>true</code> if the shuffle sync succeeded.
     */
    @Override
    public void onComplete(CallbackTask<String, Void, Boolean> task, Boolean success) {
        // The base class handles the shared completion work first.
        super.onComplete(task, success);
        Context context = this.getContext();
        // The ID is read at completion, so it follows the author set on the banner at that moment.
        String startCycleId = this.banner.getCycleID();
        // Cycling starts only after a successful sync, with a live context and a known cycle ID.
        if (success && context != null && startCycleId != null) {

            //Notify the cycler receivers to start their tasks
            Intent intent = new Intent(context, CyclerService.class);
            intent.setAction("CyclerService.ActionStartCyclingAuthorWatchfaces");
            intent.putExtra("CycleIDExtra", startCycleId);
            // CyclerService receives the author cycle ID in the CycleIDExtra extra.
            context.startService(intent);

            //Log this intent
            Log.w(AuthorShuffleBanner.class.getSimpleName(),
                    "Sent Start Cycling intent for collection [" + startCycleId + "].");

        }
    }

}
