package com.ralvevan.facerrel.ui.fragments;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.ralvevan.facerrel.sync.task.AddWatchfacesTask;

/**
 * An overriden version of {@link AddWatchfacesTask} that displays a {@link Snackbar} (if the
 * owning Fragment's View is still available), and refreshes the owning Fragment's menu.
 *
 * @see WatchfaceAddTaskFactory
 */
class WatchfaceAddTask extends AddWatchfacesTask {

    /**
     * A reference to the {@link WatchfaceAddTaskFactory} that created the task.
     */
    final WatchfaceAddTaskFactory factory;

    /**
     * Instantiates a new WatchfaceAddTask.
     *
     * @param owner The {@link WatchfaceAddTaskFactory} that created the task.
     * @param ctx   A reference to the consuming context.
     */
    WatchfaceAddTask(final WatchfaceAddTaskFactory owner, final Context ctx) {
        // The factory is kept to reach its fragment for the snackbar and the menu refresh.
        super(ctx);
        factory = owner;
    }

    /**
     * Delegates to {@link WatchfaceAddTask#sendSyncIntent(Boolean)} to handle all
     * notifications.
     *
     * @param result true if the Watchface was added, otherwise false.
     * @see android.os.AsyncTask#onPostExecute(Object)
     */
    @Override
    protected void onPostExecute(Boolean result) {
        sendSyncIntent(result);
    }

    /**
     * Shows a {@link Snackbar} notification informing the user that the Watchface has been
     * added, if the Add was successful and the owning Fragment's View is still alive. The
     * Fragment's menu is refreshed in any case.
     *
     * @param result true if the Watchface was added, otherwise false.
     * @see AddWatchfacesTask#sendSyncIntent(java.lang.Boolean)
     */
    @Override
    protected void sendSyncIntent(final Boolean result) {
        // The base sync handling runs before any UI work.
        super.sendSyncIntent(result);

        // Unboxing throws if result is null.
        if (result) {
            // Without the fragment's View, for example once it is destroyed, no snackbar is shown.
            View view = factory.fragment.getView();
            if (view != null) {
                Snackbar snackbarAdd = factory.fragment.getAddSnackbar(view);
                if (snackbarAdd != null) {
                    snackbarAdd.show();
                }
            }
        }
        // The menu is refreshed even on failure, so it always reflects the current add state.
        factory.fragment.refreshMenu();
    }
}
