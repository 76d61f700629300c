package com.ralvevan.facerrel.ui.fragments;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.ralvevan.facerrel.sync.task.RemoveWatchfacesTask;

/**
 * An overriden version of {@link RemoveWatchfacesTask} that displays a {@link Snackbar}
 * (if the owning Fragment's View is still available), and refreshes the owning Fragment's menu.
 *
 * @see WatchfaceRemoveTaskFactory
 */
class WatchfaceRemoveTask extends RemoveWatchfacesTask {

    /** A reference to the {@link WatchfaceRemoveTaskFactory} that created the task. */
    final WatchfaceRemoveTaskFactory factory;

    /**
     * Instantiates a new WatchfaceRemoveTask.
     *
     * @param owner The {@link WatchfaceRemoveTaskFactory} that created the task.
     * @param ctx   A reference to the consuming context.
     */
    WatchfaceRemoveTask(final WatchfaceRemoveTaskFactory owner, final Context ctx) {
        // The factory is kept to reach its fragment for the snackbar and the menu refresh.
        super(ctx);
        factory = owner;
    }

    /**
     * Delegates to {@link WatchfaceRemoveTask#sendSyncIntent(Boolean)} to handle all notifications.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        sendSyncIntent(result);
    }

    /**
     * Shows a {@link Snackbar} notification informing the user that the Watchface has been
     * removed, if the removal was successful and the owning Fragment's View is still alive. The
     * Fragment's menu is refreshed in any case.
     *
     * @param result true if the removal was successful, false if an error occured during the removal.
     */
    @Override
    protected void sendSyncIntent(final Boolean result) {
        // The base result handling runs before any UI work.
        super.sendSyncIntent(result);

        // Unboxing throws if result is null.
        if (result) {
            View view = factory.fragment.getView();
            if (view != null) {
                Snackbar snackbarRemove = factory.fragment.getRemoveSnackbar(view);
                if (snackbarRemove != null) {
                    snackbarRemove.show();
                }
            }
        }
        // The menu is refreshed even on failure.
        factory.fragment.refreshMenu();
    }
}
