package com.ralvevan.facerrel.sync.local.cycler.task;

import android.content.Context;
import android.content.Intent;

import com.ralvevan.facerrel.lib.pipeline.callback.ResultCallback2;
import com.ralvevan.facerrel.lib.model.Watchface;
import com.ralvevan.facerrel.sync.local.cycler.CyclerService;

import java.util.List;

/**
 * A shim between a CycleSyncTask and the callback called after its selection link is done.
 */
class CycleSyncListener implements ResultCallback2<List<Watchface>, Watchface> {

    /**
     * The CycleSyncTask that launched this listener, with which it is associated.
     */
    final CycleSyncTask owner;

    /**
     * A valid context for the application
     */
    final Context context;

    /**
     * Creates the listener for the given CycleSyncTask.
     *
     * @param owner : The CycleSyncTask that launched this listener, with which it is associated.
     */
    CycleSyncListener(CycleSyncTask owner, Context context) {
        // The context must be non-null because onResult starts a service with it.
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onResult(List<Watchface> previous, Watchface selection) {

        // If we got null from the element selection link, then we didn't have anything to cycle
        // through, so stop cycling.
        if (selection == null) {
            // A null selection means there was nothing to pick from. The stop action clears the
            // cycling id and cancels every cycling alarm, so an empty source does not keep waking
            // the service.
            Intent stopIntent = new Intent(context, CyclerService.class);
            stopIntent.setAction("CyclerService.ActionStopCycling");
            context.startService(stopIntent);
        }
    }
}
